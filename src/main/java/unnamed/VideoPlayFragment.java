/*
 * Plays a video from the bean's m3u8 address in an IjkVideoView with a PlayController attached,
 * and turns player events into stateListener messages through a Handler. initPlayer uses the views
 * looked up in findViews, so findViews must run first. Landscape videos are scaled to the screen
 * width and get a zoom button that asks screenModeController for normal mode. Horizontal drags on
 * the root view go to gestureListener. onPause saves the position for onResume, and releasePlayer
 * runs on a background thread under the same videoView lock that onPause takes.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.view.IjkVideoView;
import tv.garvoza.play.view.media.PlayController;

public class VideoPlayFragment extends PlayFragmentBase {

    private IjkVideoView videoView;
    private PlayController playController;
    private ImageButton shareButton;
    private ImageView giftButton;
    /**
     * Set by the completion callback; onDestroy calls releasePlayer only while this flag is still
     * false.
     */
    private boolean playCompleted = false;
    private ImageButton zoomButton;
    /**
     * Position captured in onPause; onResume seeks back to it only when it is greater than zero.
     */
    private int savedPosition;
    /**
     * Turns two internal codes into stateListener messages: 2 (buffering start) becomes 19, and 3
     * (buffering end, rendering start or completion) becomes 17. Posting through this Handler runs
     * them on the looper of the thread that built the fragment.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    stateListener.sendMessage(19);
                    break;
                case 3:
                    stateListener.sendMessage(17);
                    break;
            }
            return true;
        }
    });
    /**
     * Set by stopPlayback and cleared by startPlayback; while it is true, onResume does not
     * restart the video.
     */
    private boolean paused = false;

    /**
     * playUrl comes from the bean's m3u8 URL, so liveBean must be non-null.
     */
    public static VideoPlayFragment newInstance(LiveBean liveBean) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getM3u8url();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_video;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        playController = (PlayController) rootView.findViewById(R.id.play_controller);
        shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
        giftButton = (ImageView) rootView.findViewById(R.id.btn_gift);
    }

    @Override
    protected void initPlayer() {
        // An empty URL shows a toast and returns, so no URI, controller or size is set on the
        // video view.
        if (TextUtils.isEmpty(playUrl)) {
            DarkToastUtil.showToast(context, "播放地址错误");
            return;
        }
        // Play type 1, or a source equal to "10018", shifts the controller 40dp in from the left.
        if (liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")) {
            ((FrameLayout.LayoutParams)playController.getLayoutParams()).leftMargin
                    = DensityUtils.dip2px(getContext(), 40);
        }
        videoView.setVideoURI(Uri.parse(playUrl));
        videoView.setMediaController(playController);
        adjustVideoSize(liveBean.getWidth(), liveBean.getHeight());
    }

    @Override
    protected void setListeners() {
        rootView.setOnClickListener(clickListener);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // X of the last ACTION_DOWN, shared by the later events of the same gesture.
            float x1;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Without a gestureListener, touches are not consumed and fall through to the
                // click listener.
                if (gestureListener == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        gestureListener.onStart(); //手指按在屏幕上
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The seek offset is measured from the down point, not from the previous
                        // move: down at 100, then moves to 160 and 130, give onSeek(60) and then
                        // onSeek(30).
                        float deltaX = event.getX() - x1;
                        gestureListener.onSeek((int) deltaX);   //手指滑动
                        break;
                    case MotionEvent.ACTION_UP:
                        float x2 = event.getX();
                        float deltaX2 = x2 - x1;
                        // A release more than 200 px either way from the down point calls onStop
                        // and consumes the event. Down at 100 and up at 250 gives 150, so onStop
                        // is not called.
                        if (deltaX2 < -200) {
                            gestureListener.onStop();    //手指离开屏幕，滑到左边
                            return true;
                        } else if (deltaX2 > 200) {
                            gestureListener.onStop();    //手指离开屏幕，滑到右边
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        messageHandler.sendEmptyMessage(2);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // The duration is stored on the bean when rendering starts, and then the
                        // same message 3 as buffering end is sent.
                        liveBean.setDuration(mp.getDuration());
                        // falls through: rendering start also ends buffering
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        messageHandler.sendEmptyMessage(3);
                        break;
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                // The flag is set and 3 is posted before the isPlaying check; if the player still
                // reports playing, the method returns without releasing.
                playCompleted = true;
                messageHandler.sendEmptyMessage(3);
                if (mediaPlayer.isPlaying()) {
                    return;
                }
                // Pending 2 and 3 messages, including the 3 just posted if it is not yet handled,
                // are dropped before release and before 21 is sent.
                messageHandler.removeMessages(2);
                messageHandler.removeMessages(3);
                releasePlayer();
                if (stateListener != null) {
                    stateListener.sendMessage(21);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Any player error shows the network dialog and returns true, marking the error as
                // handled.
                showNetworkError();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video restarts only if stopPlayback has not paused it, and it then seeks to the
        // saved position.
        if (!paused) {
            videoView.resume();
            videoView.start();
            if (savedPosition > 0) {
                videoView.seekTo(savedPosition);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Locks the same videoView monitor as releasePlayer's thread, so reading the position and
        // pausing cannot interleave with a release.
        synchronized (videoView) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Queued 2 and 3 messages are removed first, so none reach stateListener after the
        // fragment is destroyed.
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        if (!playCompleted) {
            releasePlayer();
        }
        playController.destroy();
        super.onDestroy();
    }

    @Override
    public void setInputVisible(boolean visible) {
        // The controller, share button and gift button fade together with the same duration
        // argument of 200.
        AnimUtil.fadeView(playController, visible, 200);
        AnimUtil.fadeView(shareButton, visible, 200);
        AnimUtil.fadeView(giftButton, visible, 200);
    }

    public void releasePlayer() {
        // stopPlayback, reset and release run on a new thread while it holds the videoView lock.
        new Thread() {
            @Override
            public void run() {
                synchronized (videoView) {
                    videoView.stopPlayback();
                    videoView.reset();
                    videoView.release(true);
                }
            }
        }.start();
    }

    /**
     * 显示网络异常提示框
     */
    private void showNetworkError() {
        // Any exception from building or showing the dialog is swallowed, so the error callback
        // never throws.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("网络错误，请检测网络后重新连接")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so only this button dismisses it,
                            // and the button finishes the hosting activity.
                            getActivity().finish();
                        }
                    }).setCancelable(false).show();
        } catch (Exception e) {
        }
    }

    private ImageButton zoomCloseButton;

    @Override
    public void onScreenModeChanged(boolean fullScreen, int left, int top) {
        // In full screen, the left and top arguments are used as the video's width and height. The
        // zoom button, if one exists, is moved 50dp above the bottom of the display and shows the
        // close image.
        if (fullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(left, top);
            videoView.setLayoutParams(params);
            if (zoomButton != null) {
                FrameLayout.LayoutParams zoomButtonParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                zoomButtonParams.topMargin = ScreenUtil.getResourceDisplayMetrics(context).heightPixels
                        - DensityUtils.dip2px(context, 50);
                zoomButtonParams.gravity = Gravity.RIGHT;
                zoomButton.setLayoutParams(zoomButtonParams);
                zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
                zoomButton.setLayoutParams(zoomButtonParams);
            }
        } else {
            // Leaving full screen reruns the landscape sizing from the bean's width and height.
            adjustVideoSize(liveBean.getWidth(), liveBean.getHeight());
            if (zoomCloseButton != null) {
                ((FrameLayout) rootView).removeView(zoomCloseButton);
            }
        }
    }

    @Override
    public void stopPlayback() {
        videoView.pause();
        paused = true;
    }

    @Override
    public void startPlayback() {
        videoView.resume();
        paused = false;
    }

    /**
     * 根据视频尺寸调整播放器大小
     * @param width 视频宽度
     * @param height 视频高度
     */
    private void adjustVideoSize(int width, int height) {
        // Portrait video, and video without a width, returns here with no resize, no zoom button
        // and no full-screen flag on the controller. Equal sides count as landscape.
        if (width < height || width == 0) {   //竖屏视频
            return;
        }
        // The video height is the screen width scaled by the video's aspect ratio in integer
        // division: a 1280x720 video on a 1080-pixel-wide screen gives 1080*720/1280 = 607.
        int screenWidth = ScreenUtil.getResourceDisplayMetrics(context).widthPixels;
        int videoHeight = (screenWidth * height) / width;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, videoHeight);
        // The video sits 118dp from the top. The zoom button's top margin is that same 118dp plus
        // the video height minus 50dp, which places it 50dp above the video's bottom edge.
        params.topMargin = DensityUtils.dip2px(context, 118);
        videoView.setLayoutParams(params);
        screenModeController.onSizeChanged(width, height);
        shareButton.setImageResource(R.drawable.btn_play_share_have_stroke_n);

        FrameLayout.LayoutParams zoomButtonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        zoomButtonParams.topMargin = DensityUtils.dip2px(context, 118) + videoHeight
                - DensityUtils.dip2px(context, 50);
        zoomButtonParams.gravity = Gravity.RIGHT;
        // The zoom button is created and added to rootView only once, which must be a FrameLayout;
        // later calls only reset its image and position.
        if (zoomButton == null) {
            zoomButton = new ImageButton(context);
            zoomButton.setBackgroundResource(0);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenModeController.onScreenModeChanged(
                            ScreenChangeListener.ScreenMode.NORMAL);
                }
            });
            ((FrameLayout) rootView).addView(zoomButton);
        }
        zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
        zoomButton.setLayoutParams(zoomButtonParams);
        // Reached only for landscape video, so only then is the controller switched to full-screen
        // mode.
        playController.setFullScreen(true);
    }


}

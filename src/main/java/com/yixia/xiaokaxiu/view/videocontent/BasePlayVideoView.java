/*
 * Base for views that play video through a shared player instance chosen by `type`. bindSurface
 * installs a delegate that turns each event or statistics callback into a Message (what holds the
 * code, the bundle key "msg" holds the text) and posts it to `handler`. The handler maps the codes
 * to hooks on the view's thread: 1000 sets playing and calls onReady, 1001 reads the duration,
 * 1205 calls onProgress, 1002 clears playing, 1308 seeks to 0, and any other code goes to
 * onPlayerEvent. Call setType first, then bindSurface, then startPlay; stop removes both delegates
 * and drops queued messages.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.garvoza.live.media.SharedStandardPlayer;
import tv.garvoza.live.media.StandardPlayer;

public abstract class BasePlayVideoView extends RelativeLayout {
    private boolean playing;
    /**
     * Defaults to true; this class only stores it for callers and logs it when it is read.
     */
    private boolean canStartPlay = true;
    /**
     * The player's getDuration divided by 1000. It is set when code 1001 arrives and passed to
     * onProgress.
     */
    private long duration;
    private Context context;
    /**
     * Every player call looks up the shared instance by this value, so set it before bindSurface
     * or startPlay.
     */
    private int type; //区分是哪个播放器的Type
    /**
     * All four hooks are called from handleMessage, on the handler's thread.
     */
    protected abstract void onReady();

    protected abstract void onProgress(long duration);

    protected abstract void onDurationReady(long duration);

    protected abstract void onPlayEvent(int event);

    public BasePlayVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public BasePlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Created on the constructing thread's Looper, so the callbacks the delegate posts are handled
     * there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            StringBuffer sb = new StringBuffer();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            sb.append(str).append(" - ").append(msg.getData().getString("msg")).append("\r\n");
            switch (msg.what) {
                case 1000:
                    playing = true;
                    onReady();
                    break;

                case 1001:
                    // Integer division truncates, so 15500 from getDuration gives 15.
                    duration = SharedStandardPlayer.getSharedInstance(type, context).getDuration() / 1000;
                    onDurationReady(duration);
                    Log.i("PlayVideoView", "首帧total time= " + duration);
                    break;
                case 1205:
                    // Receives the stored duration, which is 0 if code 1001 has not arrived yet.
                    onProgress(duration);
                    break;
                case 1002:
                    playing = false;
                    onPlayEvent(1002);
                    break;
                case 1308:
                    seekToStart();
                    break;
                default:
                    onPlayerEvent(msg.what);
                    break;
            }
        }
    };

    protected void bindSurface(final SurfaceView surfaceView) {
        // Clearing the flag and the queue first keeps messages from an earlier binding from
        // reaching the hooks.
        playing = false;

        handler.removeCallbacksAndMessages(null);

        // The old delegate is removed before the new one is attached.
        SharedStandardPlayer.getSharedInstance(type, context).setDelegate(null);
        SharedStandardPlayer.getSharedInstance(type, context).setDelegate(new StandardPlayer.StandardPlayerDelegate() {
            @Override
            public void onEventCallback(int event, String param) {
                // Carries the code and text to the handler instead of calling the hooks directly.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", param);
                msg.setData(bundle);
                msg.what = event;
                handler.sendMessage(msg);
            }

            @Override
            public void onNetStatisticsCallback(int code, String param) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", param);
                msg.setData(bundle);
                msg.what = code;
                handler.sendMessage(msg);
                Log.i("PlayVideoView", "onNetStatisticsCallback message.what " + msg.what);
            }

            @Override
            public void onLogCallback(int code, String param) {
                Log.i("LivePlayer", "onLogCallback level : " + code + " msg: " + param);
            }

            @Override
            public void onPlayerAudioDataCallback(byte[] data, int size) {

            }

            @Override
            public void onPlayerAudioInfoCallback(int sampleRate, int chanel) {

            }
        });

        // The surface is shown and handed to the player, with audio and video both enabled.
        surfaceView.setVisibility(View.VISIBLE);
        SharedStandardPlayer.getSharedInstance(type, context).setUIVIew(surfaceView);
        SharedStandardPlayer.getSharedInstance(type, context).setEnableAudio(true);
        SharedStandardPlayer.getSharedInstance(type, context).setEnableVideo(true);
        // set network buff   200
        SharedStandardPlayer.getSharedInstance(type, context).setBufferTime(200);
        // set max network buff
        SharedStandardPlayer.getSharedInstance(type, context).setMaxBufferTime(6000);
        SharedStandardPlayer.getSharedInstance(type, context).setLogLevel(1);
        // The size callback calls onVideoSizeChanged directly, not through the handler, so it runs
        // on whatever thread the player uses.
        SharedStandardPlayer.getSharedInstance(type, context).setVideoInfoDelegate(new StandardPlayer.LiveVideoInfoDelegate() {
            @Override
            public void OnVideoInfoCallback(int width, int height) {
                Log.i("PlayVideoView", "OnVideoInfoCallback width: " + width + " ,height: " + height);
                onVideoSizeChanged(width, height);
            }
        });

    }

    protected void seekToStart() {
        SharedStandardPlayer.getSharedInstance(type, context).seek(0);
    }

    /**
     * Default no-ops for subclasses to override; onPlayerEvent receives every code that the switch
     * does not match.
     */
    protected void onPlayerEvent(int event) {

    }

    protected void onVideoSizeChanged(int width, int height) {

    }

    protected void resume() {
        SharedStandardPlayer.getSharedInstance(type, context).resumePlay();
        Log.i("PlayVideoView", "ResumePlay");
    }

    protected void pause() {
        SharedStandardPlayer.getSharedInstance(type, context).pausePlay();
        Log.i("PlayVideoView", "pauseplay...");
    }

    public void stop() {
        // Clears the flag, stops the player, removes both delegates and drops queued messages, so
        // no hook runs after stop.
        playing = false;
        SharedStandardPlayer.getSharedInstance(type, context).stopPlay();
        SharedStandardPlayer.getSharedInstance(type, context).setDelegate(null);
        SharedStandardPlayer.getSharedInstance(type, context).setVideoInfoDelegate(null);
        handler.removeCallbacksAndMessages(null);
    }

    protected void startPlay(String url) {
        // The flag is set before the player is asked to start; the logo flag is set before
        // startPlay.
        playing = true;
        SharedStandardPlayer.getSharedInstance(type, context).setLogoFlag(true);
        SharedStandardPlayer.getSharedInstance(type, context).startPlay(url);
        Log.i("PlayVideoView", "startplay:" + url);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setIsCanStartPlay(boolean isCanStartPlay) {
        this.canStartPlay = isCanStartPlay;
    }

    public boolean isCanStartPlay() {
        Log.i("PlayVideoView", "isCanStartPlay:" + canStartPlay);
        return canStartPlay;
    }

}

/*
 * Shows a full-size ad overlay made of a video view, a cover image, an animated WebP loaded from
 * the app assets, and a close area with a countdown text. setCover stores the image URL and starts
 * loading it at once. The loaded bitmap is applied through the view's Handler. Tapping the close
 * area runs onAdEnd, which drops pending Handler work, hides the video, tears playback down on a
 * background thread and then notifies the OnAdCloseListener.
 */
package tv.garvoza.play.view.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import tv.garvoza.play.R;
import tv.garvoza.play.view.IjkVideoView;

import unnamed.FrescoImageHelper;
import unnamed.CacheDirProvider;

/**
 * 播放预设视频
 */

public class AdPlayVideoView extends RelativeLayout implements View.OnClickListener {

    private IjkVideoView videoView;
    private Context context;
    private ImageView coverView;
    private SimpleDraweeView animView;
    private LinearLayout closeLayout;
    private TextView downTimeText;
    private OnAdCloseListener listener;
    private String cover;
    private String scid;
    /**
     * Created in initViews, so it is bound to the looper of the thread that constructs the view,
     * and work posted to it runs there.
     */
    private Handler handler;
    private int countdownSeconds = 5;
    private int maxRetry = 2;
    private boolean adReady;

    public AdPlayVideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Called only from the constructor; every other method relies on the views and the Handler
     * being assigned here.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_ad_play, this);
        videoView = (IjkVideoView) findViewById(R.id.ad_video_view);
        coverView = (ImageView) findViewById(R.id.ad_cover);
        animView = (SimpleDraweeView) findViewById(R.id.anim_ad_play);
        closeLayout = (LinearLayout) findViewById(R.id.ad_close_layout);
        downTimeText = (TextView) findViewById(R.id.down_time_tv);
        closeLayout.setOnClickListener(this);
        videoView.setOnClickListener(this);
        // Passing the old controller lets Fresco reuse it, and auto-play starts the animation as
        // soon as it is decoded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setOldController(animView.getController())
                .setUri(Uri.parse("asset:///anim_ad_play.webp")).build();
        animView.setController(controller);
        handler = new Handler();
        adReady = false;
    }

    private void loadCover() {
        FrescoImageHelper.loadImageIntoView(context, cover, null, new FrescoImageHelper.ImageLoadCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // Posting through the Handler means setImageBitmap runs on the view's own thread,
                // whatever thread the loader calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setImageBitmap(bitmap);
                    }
                });
            }

            // A failed load leaves the cover as it was, with no retry.
            @Override
            public void onFailure() {

            }
        });
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    /**
     * Each call starts a new load, so calling it twice can race, and whichever bitmap is posted
     * last is shown.
     */
    public void setCover(String cover) {
        this.cover = cover;
        loadCover();
    }

    public void setListener(OnAdCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null both when the directory is missing and when it lists no files, because
     * listFiles can also return null, so a caller needs only one null check.
     */
    private File[] getAllAdFile() {
        File dir = new File(new CacheDirProvider().getCacheDir(context), "/adPlay/");
        File[] files;
        if (dir.exists() && dir.isDirectory()) {
            files = dir.listFiles();
            if (files == null || files.length == 0) {
                files = null;
            }
        } else {
            files = null;
        }
        return files;
    }


    // 广告播放结束
    public void onAdEnd() {
        // Clears every pending post, including a cover bitmap that has not been applied yet, so
        // nothing updates the view after closing.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.setVisibility(GONE);
            stopPlayback();
        }
        // The listener is optional and is notified even when there is no video view.
        if (listener != null) {
            listener.onAdClose();
        }
    }


    /**
     * Stop, suspend and release run on a new thread each call, so this returns before the player
     * is freed.
     */
    public void stopPlayback() {
        Thread t = new Thread() {
            @Override
            public void run() {
                videoView.stopPlayback();
                videoView.suspend();
                videoView.release(true);
            }
        };
        t.start();
    }

    public interface OnAdCloseListener {
        void onAdClose();
    }

    @Override
    public void onClick(View v) {
        // The video view also routes clicks here, but only the close area's id ends the ad.
        if (v.getId() == R.id.ad_close_layout) {
            onAdEnd();
        }
    }
}

package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.TextureVideoView;

/**
 * Plays the source video of a joint recording in a TextureVideoView, in step with the recorder:
 * prepare loads it and tells the listener its size, resume and pause follow the recorder, seekTo
 * moves to the recorded length in milliseconds. The cover image, when given, is shown until the
 * video plays.
 */
public class PlayerCallbacks {

    /**
     * Told the size of the video once it is prepared.
     */
    public interface PlayerListener {
        void onVideoSizeChanged(int width, int height);
    }

    private TextureVideoView videoView;
    private SimpleDraweeView coverImage;

    public PlayerCallbacks(TextureVideoView videoView) {
        this(videoView, null);
    }

    public PlayerCallbacks(TextureVideoView videoView, SimpleDraweeView coverImage) {
        this.videoView = videoView;
        this.coverImage = coverImage;
    }

    /**
     * Loads the video at path; with start true it plays as soon as it is prepared, else it waits
     * for resume.
     */
    public void prepare(String path, final PlayerListener listener, final boolean start) {
        if (videoView == null) {
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (start) {
                    resume();
                }
            }
        });
        videoView.setVideoPath(path);
    }

    /**
     * Loads the video at path and, once it is prepared, moves it to msec (a negative msec keeps the
     * start); with start true it then plays.
     */
    public void playFrom(String path, final PlayerListener listener, final int msec, final boolean start) {
        prepare(path, new PlayerListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (msec >= 0) {
                    seekTo(msec);
                }
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        }, start);
    }

    public void resume() {
        if (videoView == null) {
            return;
        }
        videoView.start();
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void seekTo(int msec) {
        if (videoView != null) {
            videoView.seekTo(msec);
        }
    }

    public void stop() {
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }
}

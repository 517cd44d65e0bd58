package tv.garvoza.live.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one live stream with the system MediaPlayer on a SurfaceView and reports its state to the
 * delegate with the player event codes: 1000 connecting, 1100 buffering, 1101 buffering done,
 * 1205 playing, 1105 stream ended, 1203 network error.
 */
public class LivePlayer implements SurfaceHolder.Callback {

    public interface LivePlayerDelegate {
        void onEventCallback(int event, String message);

        void onNetStatisticsCallback(int event, String message);

        void onLogCallback(int what, String level);
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private LivePlayerDelegate delegate;
    private String playUrl;
    private boolean started;
    private int logLevel;
    private int bufferTime;

    public LivePlayer(Context context) {
        this.context = context;
    }

    public void setDelegate(LivePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Buffer time in milliseconds; the system player buffers on its own, so it is only kept for
     * the statistics.
     */
    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setUIVIew(SurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(this);
            if (mediaPlayer != null && view.getHolder().getSurface() != null
                    && view.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(view.getHolder());
            }
        } else if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public boolean isStart() {
        return started;
    }

    public synchronized void startPlay(String url) {
        stopPlay();
        playUrl = url;
        started = true;
        event(1000, url);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                event(1205, playUrl);
                if (delegate != null) {
                    delegate.onNetStatisticsCallback(1205, "buffer=" + bufferTime);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    event(1100, playUrl);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    event(1101, playUrl);
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                event(1105, playUrl);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log(what, "error " + extra);
                event(1203, playUrl);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(url));
            if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            log(0, e.toString());
            event(1203, url);
        }
    }

    public synchronized void stopPlay() {
        started = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void event(int code, String message) {
        if (delegate != null) {
            delegate.onEventCallback(code, message);
        }
    }

    private void log(int what, String message) {
        if (logLevel > 0) {
            Log.i("LivePlayer", what + " " + message);
        }
        if (delegate != null) {
            delegate.onLogCallback(what, message);
        }
    }
}

/*
 * Wraps one Android MediaPlayer in a single shared instance that plays a file path or an asset. It
 * keeps a state string in a static PlayerState and reports progress and completion to a Callback.
 * The play overloads either rebuild the player through startPlayback (release, set data source,
 * prepare, seek, start) or, when the same source is paused, continue it through restart or resume.
 * Each step writes a constant into state.state, and several methods lock on that object.
 * progressHandler re-posts itself every 50 ms while the state is MP_STARTED, and onCompletion,
 * onError and stop cancel it.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

public class SoundInkPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String MP_COMPLETED = "MP_COMPLETED";
    private static final String MP_ERROR = "MP_ERROR";
    private static final String MP_IDLE = "MP_IDLE";
    private static final String MP_INITIALIZED = "MP_INITIALIZED";
    private static final String MP_PAUSED = "MP_PAUSED";
    private static final String MP_PREPARED = "MP_PREPARED";
    private static final String MP_RELEASE = "MP_RELEASE";
    private static final String MP_STARTED = "MP_STARTED";
    private static final SoundInkPlayer mSingleton = new SoundInkPlayer();

    /**
     * This static object is shared by the singleton. Its monitor guards the state changes in
     * pause, resume, restart, release and both data-source setters.
     */
    private static PlayerState state = new PlayerState();
    private Callback callback;
    /**
     * startPlayback sets this even when the file then turns out to be missing. The callback-taking
     * play overloads compare it with the new source to decide whether to continue a paused track.
     */
    private String mSource;
    private boolean mbLoop;
    /**
     * startPosition and volume are stored by the callback-taking play overloads and only passed
     * back through Callback.onCompleted. Playback itself reads neither.
     */
    private int startPosition;
    private int volume;

    /**
     * A player is created up front. release sets this to null, and the data-source setters create
     * a new one.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    // reports the playback position every 50 ms while playing
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Each message reports the current position and posts the next one only while the
            // state is MP_STARTED. Pausing, completing, a null callback or a released player
            // therefore end the loop after at most one more report.
            if (SoundInkPlayer.this.callback != null && SoundInkPlayer.this.mMediaPlayer != null) {
                int currentPosition = SoundInkPlayer.this.mMediaPlayer.getCurrentPosition();

                SoundInkPlayer.this.callback.onProgress(currentPosition);
                if (state.state != null && state.state == MP_STARTED) {
                    SoundInkPlayer.this.progressHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        }
    };

    private SoundInkPlayer() {
    }

    public static SoundInkPlayer getInstance() {
        return mSingleton;
    }

    /**
     * onCompleted receives the startPosition and volume given to play, and onProgress receives the
     * position in milliseconds.
     */
    public interface Callback {
        void onCompleted(int i, int volume);

        void onProgress(int i);
    }


    /**
     * Returns true on every path, including when isUnavailable is true. If the state is already
     * paused, the call is only logged.
     */
    public boolean pause() {
        if (isUnavailable()) {
            return true;
        }
        synchronized (state) {
            if (state.state != null) {
                if (state.state.equals(MP_PAUSED)) {
                    SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state + ",already paused", 1);
                } else {
                    try {
                        mMediaPlayer.pause();
                        // MP_PAUSED stops the progress re-posting. It also lets the
                        // callback-taking play overloads continue this same source instead of
                        // rebuilding it.
                        state.state = MP_PAUSED;
                        SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Seeks to position and starts only when a source is set, a player is available, and the
     * player is neither playing nor marked MP_STARTED. Those last two cases return true without
     * seeking. No source or an unavailable player returns false.
     */
    public boolean resume(int position) {
        boolean ret = false;

        if (mSource == null) {
            SoundInkLog.log("SoundInkPlayer: Error:play source is null ", 1);
        } else if (isUnavailable()) {
            ret = false;
        } else {
            synchronized (state) {
                if (mMediaPlayer.isPlaying()) {
                    SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state+",already playing", 1);
                    ret = true;
                } else if (state.state.equals(MP_STARTED)) {
                    SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state+",already playing", 1);
                    ret = true;
                } else {
                    try {
                        mMediaPlayer.seekTo(position);
                        start();
                        ret = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SoundInkLog.log("SoundInkPlayer:reStart Errror:" + e, 1);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Uses the same guards as resume but starts from the current position without seeking. The
     * seven-argument play uses it to continue a paused track.
     */
    public boolean restart() {
        boolean ret = false;

        if (mSource == null) {
            SoundInkLog.log("SoundInkPlayer: Error:play source is null ", 1);
        } else if (isUnavailable()) {
            ret = false;
        } else {
            synchronized (state) {
                if (mMediaPlayer.isPlaying()) {
                    SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state+",already playing", 1);
                    ret = true;
                } else if (state.state.equals(MP_STARTED)) {
                    SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state+",already playing", 1);
                    ret = true;
                } else {
                    try {
                        start();
                        ret = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SoundInkLog.log("SoundInkPlayer:reStart Errror:" + e, 1);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Resets, releases and drops the player, clears looping and sets MP_RELEASE. A second call
     * only logs. startPlayback calls this first, so each new source gets a new MediaPlayer.
     * Pending progress messages are not cancelled here, but the null player stops their loop.
     */
    public void release() {

        synchronized (state) {
            if (mMediaPlayer == null) {
                SoundInkLog.log("SoundInkPlayer:mMediaPlayer aleady release", 1);
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mbLoop = false;
                state.state = MP_RELEASE;
                SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 1);
            }
        }
    }

    /**
     * Continues only when the state is MP_PAUSED and source equals mSource, and then restart
     * carries on from the paused point. loop, isFullPath and context are ignored on that branch.
     * Any other state, including MP_COMPLETED or MP_ERROR, starts again from 0 through the
     * four-argument play.
     */
    public void play(String source, boolean loop, boolean isFullPath, Context context, Callback callback, int start, int curVolume) {
        this.callback = callback;
        this.volume = curVolume;
        this.startPosition = start;
        if (state.state == null || state.state != MP_PAUSED || this.mSource == null || !this.mSource.equals(source)) {
            play(source, loop, isFullPath, context);
        } else {
            restart();
        }
    }


    /**
     * Makes the same choice as the overload above, but a new source starts at position and a
     * paused one resumes by seeking to position. start is only stored for onCompleted and is not
     * the playback offset.
     */
    public void play(int position, String source, boolean loop, boolean isFullPath, Context context, Callback callback, int start, int curVolume) {
        this.callback = callback;
        this.volume = curVolume;
        this.startPosition = start;
        if (state.state == null || state.state != MP_PAUSED || this.mSource == null || !this.mSource.equals(source)) {
            startPlayback(position, source, loop, isFullPath, context);
        } else {
            resume(position);
        }
    }

    /**
     * Starts from 0 without touching callback, volume or startPosition, which keep their earlier
     * values.
     */
    public void play(String source, boolean loop, boolean isFullPath, Context context) {
        startPlayback(0, source, loop, isFullPath, context);
    }

    /**
     * A null source does nothing. Otherwise the steps run in order: release the old player, set
     * the data source (which creates a new player), prepare, and only after MP_PREPARED set
     * looping, seek and start.
     */
    public void startPlayback(int position, String source, boolean loop, boolean isFullPath, Context context) {
        if (source != null) {
            release();
            this.mSource = source;
            this.mbLoop = loop;
            if (isFullPath) {
                File file = new File(source);
                // A missing file returns right after release. mMediaPlayer stays null and the
                // state stays MP_RELEASE, so pause, resume and restart then find the player
                // unavailable.
                if (!file.exists()) {
                    return;
                }
                setDataSourcePath(source);
            } else {
                setDataSourceAsset(source, context);
            }
            prepare();
            // A data-source or prepare failure leaves the state short of MP_PREPARED, so playback
            // stops here and no listener is attached.
            if (!MP_PREPARED.equals(state.state)) {
                return;
            }
            // Listeners are attached to each new player. The completion listener is attached only
            // when not looping, so a looped source never reaches onCompletion.
            mMediaPlayer.setLooping(this.mbLoop);
            startAt(position);
            if (!this.mbLoop) {
                mMediaPlayer.setOnCompletionListener(this);
            }
            mMediaPlayer.setOnErrorListener(this);
        }
    }

    /**
     * Creates a player if release left none, then moves the state from MP_IDLE to MP_INITIALIZED.
     * Any caught exception is printed and leaves the state at MP_IDLE.
     */
    private void setDataSourcePath(String source) {
        synchronized (state) {
            try {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                state.state = MP_IDLE;
                SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 3);
                mMediaPlayer.setDataSource(source);
                state.state = MP_INITIALIZED;
                SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 3);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Opens the named asset through the application context and gives the player its descriptor
     * with offset and length. The descriptor is closed in finally even when setDataSource throws.
     * A failure leaves the state at MP_IDLE.
     */
    private void setDataSourceAsset(String source, Context context) {
        synchronized (state) {
            try {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                state.state = MP_IDLE;
                SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 3);
                AssetFileDescriptor fileDescriptor = context.getApplicationContext().getAssets().openFd(source);
                try {
                    mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    fileDescriptor.close();
                }
                state.state = MP_INITIALIZED;
                SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 3);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Prepares synchronously on the calling thread. MP_PREPARED is set only if prepare returns
     * normally, and startPlayback checks this before starting.
     */
    private void prepare() {
        try {
            mMediaPlayer.prepare();
            state.state = MP_PREPARED;
            SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 3);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Seeks, starts, sets MP_STARTED and posts the first progress message, which starts the 50 ms
     * report loop.
     */
    private void startAt(int position) {
        mMediaPlayer.seekTo(position);
        mMediaPlayer.start();
        state.state = MP_STARTED;
        SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 1);
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Like startAt but plays from the current position. resume calls it after its own seek, and
     * restart calls it directly, both while holding the state lock.
     */
    private void start() {
        mMediaPlayer.start();
        state.state = MP_STARTED;
        SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 1);
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Returns true when there is no player, no state, or the state is MP_RELEASE. MP_ERROR and
     * MP_COMPLETED still count as available.
     */
    private boolean isUnavailable() {
        if (mMediaPlayer == null) {
            SoundInkLog.log("SoundInkPlayer:error:mMediaPlayer=null", 1);
            return true;
        } else if (state.state == null) {
            return true;
        } else {
            if (state.state.equals(MP_RELEASE)) {
                SoundInkLog.log("SoundInkPlayer:error:mMediaPlayer aleady relase ", 1);
                return true;
            }
            return false;
        }
    }

    /**
     * Reports startPosition and volume to the callback if one is set, then cancels pending
     * progress messages and sets MP_COMPLETED.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!this.mbLoop) {
            if (this.callback != null) {
                this.callback.onCompleted(this.startPosition, this.volume);
            }
            this.progressHandler.removeCallbacksAndMessages(null);
            state.state = MP_COMPLETED;
            SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state, 1);
        }
    }

    /**
     * Sets MP_ERROR, rewinds the player to 0 and stops progress reports. Returning false lets
     * MediaPlayer also call the completion listener, so a non-looping track then reports
     * onCompleted and ends at MP_COMPLETED.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state.state = MP_ERROR;
        SoundInkLog.log("SoundInkPlayer:mAudioPlayState:" + state.state+":"+what, 1);
        if (mp != null) {
            mp.seekTo(0);
        }

        this.progressHandler.removeCallbacksAndMessages(null);

        return false;
    }

    /**
     * Clears the callback and cancels pending progress messages. The MediaPlayer keeps playing,
     * and its state is not changed.
     */
    public void stop() {
        this.callback = null;
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Plays a parsed lyric file against the wall clock and reports the current and next line to a
 * listener as each line's start time passes. load parses the file and, if it has lines, starts a
 * LyricThread. That thread compares elapsed time with nextTime, calls computeNextTime to advance
 * currentIndex, then hands a one- or two-line list to the listener. pause and stop only raise the
 * volatile finished flag. seekTo rewinds startTime and starts a fresh thread, and any earlier
 * thread then exits because it is no longer the one stored in thread.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LyricPlayer {
    /**
     * Wall-clock milliseconds treated as lyric position zero; -1 until load or seekTo sets it.
     */
    private long startTime;
    /**
     * Elapsed time at which the following line starts, offset included; -1 means no later line,
     * and the worker stops after that pass.
     */
    private long nextTime;
    private int currentIndex;
    private volatile boolean finished;
    @Nullable
    private volatile LyricThread thread;
    @NonNull
    private String filePath;
    @Nullable
    private LyricFile lyricFile;
    @Nullable
    private List<LyricFile.LyricLine> lines;
    private int lineCount;
    @Nullable
    private LyricListener listener;

    public LyricPlayer(@NonNull String filePath) {
        this.startTime = -1l;
        this.finished = false;
        this.nextTime = -1l;
        this.currentIndex = 0;
        this.filePath = filePath;
    }

    public synchronized void setListener(@Nullable LyricListener listener) {
        this.listener = listener;
    }

    public void load() {
        this.lyricFile = LyricParser.parse(new File(this.filePath), "UTF-8");
        this.lines = this.lyricFile.lines;
        // lineCount is cached here and bounds every later index, so an empty or missing line list
        // starts no thread.
        if(this.lines != null && (this.lineCount = this.lines.size()) != 0) {
            if(this.startTime == -1l) {
                this.startTime = System.currentTimeMillis();
            }

            this.thread = new LyricPlayer.LyricThread();
            this.thread.start();
        }
    }

    public void stop() {
        this.finished = true;
        this.setListener((LyricListener)null);
    }

    /**
     * Elapsed time restarts at progress, e.g. progress 30000 makes the new worker see 30000 ms at
     * once; nextTime -1 forces an immediate lookup, and 0 is passed to findIndex as the starting
     * index.
     */
    public void seekTo(long progress) {
        LyricThread t = new LyricPlayer.LyricThread();
        this.thread = t;
        this.startTime = System.currentTimeMillis() - progress;
        this.nextTime = -1l;
        this.currentIndex = 0;
        this.finished = false;
        t.start();
    }

    /**
     * Keeps the listener and records no position, so playback continues only through seekTo, which
     * clears finished.
     */
    public void pause() {
        this.finished = true;
    }

    private long computeNextTime(long passedTime) {
        long result = -1l;
        if(this.lyricFile != null && this.lines != null && !this.isAtEnd()) {
            this.currentIndex = LyricParser.findIndex(this.lyricFile, passedTime, this.currentIndex, this.lyricFile.offset);
            if(!this.isAtEnd()) {
                result = this.lines.get(this.currentIndex + 1).startTime + this.lyricFile.offset;
            }
        }

        return result;
    }

    /**
     * Also clamps currentIndex to lineCount - 1, e.g. lineCount 3 and index 5 become 2, so
     * lines.get(currentIndex) stays in range.
     */
    private boolean isAtEnd() {
        boolean result;
        if(this.currentIndex >= this.lineCount - 1) {
            this.currentIndex = this.lineCount - 1;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    class LyricThread extends Thread {
        private LyricThread() {
        }

        public void run() {
            while(true) {
                if(!LyricPlayer.this.finished && LyricPlayer.this.thread == this) {
                    long currentTime = System.currentTimeMillis() - LyricPlayer.this.startTime;
                    // Spins without sleeping until elapsed time reaches nextTime.
                    if(currentTime < LyricPlayer.this.nextTime) {
                        continue;
                    }

                    LyricPlayer.this.nextTime = LyricPlayer.this.computeNextTime(currentTime);
                    if(LyricPlayer.this.currentIndex > -1 && LyricPlayer.this.lines != null && !LyricPlayer.this.finished) {
                        // Holds the current line plus the following one when it exists; at the
                        // last index finished is set instead.
                        List l = new ArrayList();
                        l.add(LyricPlayer.this.lines.get(LyricPlayer.this.currentIndex));
                        if (LyricPlayer.this.currentIndex + 1 < LyricPlayer.this.lineCount) {
                            l.add(LyricPlayer.this.lines.get(LyricPlayer.this.currentIndex + 1));
                        } else {
                            LyricPlayer.this.finished = true;
                        }

                        // A local copy is used because stop or setListener can clear the field
                        // from another thread between the check and the call.
                        LyricListener currentListener = LyricPlayer.this.listener;
                        if(currentListener != null && !LyricPlayer.this.finished) {
                            currentListener.onLyricLines(l);
                        } else {
                            LyricPlayer.this.finished = true;
                        }
                    }

                    // No later line to wait for, or nobody to report to, ends the loop.
                    if(LyricPlayer.this.nextTime == -1l || LyricPlayer.this.listener == null) {
                        LyricPlayer.this.finished = true;
                    }
                    continue;
                }

                System.out.println(Thread.currentThread().getName() + " stop");
                return;
            }
        }
    }

    public interface LyricListener {
        void onLyricLines(List<LyricFile.LyricLine> lines);
    }
}

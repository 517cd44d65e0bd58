// Stand-in for DanmakuFlameMaster (master.flame.danmaku.ui.widget.DanmakuView), written from the
// project's calls: a small view that scrolls the comments it is given from right to left once their
// time on its clock has come, each in a line of its own while one is free (no more lines than the
// context allows for the type), drawn by the context's stuffer. The clock runs from start, stops on
// pause and goes on from resume. A tap on a comment goes to the click listener; other taps go to the
// view's own click listener. No drawing cache or FPS counter is kept.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    /** How long a comment takes to cross the view. */
    private static final long DURATION = 4000;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Map<BaseDanmaku, RectF> onScreen = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext context;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener onDanmakuClickListener;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long clockBase;
    private long pausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        if (parser != null) {
            final float density = getResources().getDisplayMetrics().density;
            parser.setDisplayer(new IDisplayer() {
                @Override
                public float getDensity() {
                    return density;
                }
            });
            danmakus.addAll(parser.getDanmakus().getItems());
        }
        prepared = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPrepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return pausedTime;
        }
        return paused ? pausedTime : SystemClock.uptimeMillis() - clockBase;
    }

    @Override
    public void start() {
        clockBase = SystemClock.uptimeMillis() - pausedTime;
        started = true;
        paused = false;
        invalidate();
    }

    @Override
    public void pause() {
        pausedTime = getCurrentTime();
        paused = true;
    }

    @Override
    public void resume() {
        if (paused) {
            clockBase = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void seekTo(Long ms) {
        pausedTime = ms;
        clockBase = SystemClock.uptimeMillis() - ms;
        onScreen.clear();
        invalidate();
    }

    @Override
    public void release() {
        started = false;
        prepared = false;
        danmakus.clear();
        onScreen.clear();
        pausedTime = 0;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        postInvalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        danmakus.clear();
        if (isClearDanmakusOnScreen) {
            clearDanmakusOnScreen();
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        for (BaseDanmaku danmaku : new ArrayList<>(onScreen.keySet())) {
            danmakus.remove(danmaku);
        }
        onScreen.clear();
        invalidate();
        if (callback != null) {
            callback.onDanmakuClear();
        }
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.onDanmakuClickListener = listener;
    }

    private float textSizeOf(BaseDanmaku danmaku) {
        float size = danmaku.textSize > 0 ? danmaku.textSize : 12 * getResources().getDisplayMetrics().density;
        return size * (context == null ? 1f : context.getScaleTextSize());
    }

    /** The first line whose last comment has fully come in, or -1 when every line is busy. */
    private int freeLine(float lineHeight, int maxLines) {
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (RectF rect : onScreen.values()) {
                if ((int) (rect.top / lineHeight) == line && rect.right > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.onDanmakuTimerUpdate(timer);
        }
        paint.setAlpha((int) (255 * context.getTransparency()));
        Iterator<BaseDanmaku> iterator = danmakus.iterator();
        List<BaseDanmaku> removed = new ArrayList<>();
        while (iterator.hasNext()) {
            BaseDanmaku danmaku = iterator.next();
            if (danmaku.time > now || danmaku.text == null) {
                continue;
            }
            paint.setTextSize(textSizeOf(danmaku));
            float width = paint.measureText(danmaku.text, 0, danmaku.text.length()) + danmaku.padding * 2;
            float height = paint.getFontSpacing() + danmaku.padding * 2;
            RectF rect = onScreen.get(danmaku);
            if (rect == null) {
                int line = freeLine(height, context.getMaximumLines(danmaku.type));
                if (line < 0) {
                    // It waits until a line is free.
                    continue;
                }
                rect = new RectF(0, line * height, 0, (line + 1) * height);
                onScreen.put(danmaku, rect);
                danmaku.time = now;
                if (context.getCacheStufferProxy() != null) {
                    context.getCacheStufferProxy().onDanmakuShown(danmaku, false);
                }
            }
            float left = getWidth() - (now - danmaku.time) * (getWidth() + width) / DURATION;
            rect.left = left;
            rect.right = left + width;
            if (rect.right < 0) {
                iterator.remove();
                onScreen.remove(danmaku);
                removed.add(danmaku);
                continue;
            }
            context.getCacheStuffer().drawDanmaku(danmaku, canvas, rect.left, rect.top, paint);
        }
        for (BaseDanmaku danmaku : removed) {
            if (context.getCacheStufferProxy() != null) {
                context.getCacheStufferProxy().onDanmakuHidden(danmaku);
            }
            if (callback != null) {
                callback.onDanmakuRemoved(danmaku);
            }
        }
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    private BaseDanmaku danmakuAt(float x, float y) {
        for (Map.Entry<BaseDanmaku, RectF> entry : onScreen.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onDanmakuClickListener != null) {
            BaseDanmaku danmaku = danmakuAt(event.getX(), event.getY());
            if (danmaku != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onDanmakuClickListener.onDanmakuClick(danmaku);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

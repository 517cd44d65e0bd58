/*
 * A DanmakuView subclass that configures itself for live chat on construction. Scrolling comments
 * are limited to two lines, overlap rules are set, and Spanned text is drawn through
 * SpannedCacheStuffer. The parser supplies an empty collection, so every comment comes from
 * sendDanmaku. sendDanmaku copies a message view's text into a scrolling danmaku with a staggered
 * start time and a speed based on density. shownCount goes up for each accepted comment and down
 * on each removal, and the text scale on the shared config shrinks as the count rises.
 */
package tv.garvoza.play.view.danmaku;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import master.flame.danmaku.ui.widget.DanmakuView;

import tv.garvoza.play.R;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuLiveView extends DanmakuView {

    /**
     * Handed to prepare and later read for display density when computing comment speed.
     */
    private BaseDanmakuParser cacheFactory;
    DanmakuView danmakuView;

    /**
     * Start time, on the danmaku timer in milliseconds, of the most recently queued comment; it
     * also serves as the lock around that update.
     */
    Float nextShowTime = 0F;

    /**
     * sendDanmaku accepts a comment while shownCount <= 50, so up to 51 can be counted at once.
     */
    private int maxCount = 50;
    /**
     * 当前累积的弹幕数量
     */
    private int shownCount;
    /**
     * Listener given to the cache stuffer together with the stuffer; neither callback changes any
     * state.
     */
    private BaseCacheStuffer.Proxy danmakuListener = new BaseCacheStuffer.Proxy() {
        @Override
        public void onDanmakuShown(BaseDanmaku danmaku, boolean currentAdd) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void onDanmakuHidden(BaseDanmaku danmaku) {
        }
    };

    public DanmakuLiveView(Context context) {
        super(context);
        initDanmaku();
    }

    public DanmakuLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDanmaku();
    }

    public DanmakuLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDanmaku();
    }
    /**
     * Shared between initDanmaku and the draw callbacks; onDanmakuRemoved changes its text scale
     * at runtime.
     */
    DanmakuContext config;

    private void initDanmaku() {

        danmakuView = this;
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Keys are the library's danmaku type constants: 1 is right-to-left scrolling, which
        // sendDanmaku uses, and 5 is top-fixed.
        maxLinesPair.put(1, 2); // 滚动弹幕最大显示2行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        config = DanmakuContext.create();
        // The starting scale of 2f matches the lowest-count branch in onDanmakuRemoved.
        config.setScrollSpeed(2, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScaleTextSize(2f)
                .setTransparency(1f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuListener) // 背景绘制类以及点击事件处理
                .setMaximumLines(maxLinesPair)
                .setPreventOverlapping(
                        overlappingEnablePair);

        cacheFactory = createCacheFactory();
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void onDanmakuTimerUpdate(DanmakuTimer timer) {

            }

            @Override
            public void onPrepared() {
                // Resets the counter on each preparation so counts from an earlier session do not
                // carry over.
                shownCount = 0;
                danmakuView.clearDanmakusOnScreen();
                danmakuView.show();
            }

            @Override
            public void onDanmakuRemoved(BaseDanmaku danmaku) {
                // Decrements, then picks a scale from the new count; for example 60 gives 1.7f and
                // 40 gives 2f.
                shownCount--;
                danmakuView.show();
                Log.i("danmakuShown", "add number is :" + shownCount);
                if (shownCount > 300) {
                    config.setScaleTextSize(0.8f);
                } else if (shownCount > 200) {
                    config.setScaleTextSize(1f);
                } else if (shownCount > 80) {
                    config.setScaleTextSize(1.4f);
                } else if (shownCount > 50) {
                    config.setScaleTextSize(1.7f);
                } else {
                    config.setScaleTextSize(2f);
                }
            }

            @Override
            public void onDanmakuClear() {
                // Restarts drawing after the screen is cleared, such as the clear done in
                // onPrepared.
                danmakuView.start();
            }
        });

        // Runs after the config and callback are in place, since it takes both the parser and the
        // config.
        danmakuView.prepare(cacheFactory, config);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(false);
    }

    public void setOnclick(IDanmakuView.OnDanmakuClickListener listener){
        danmakuView.setOnDanmakuClickListener(listener);
    }

    /**
     * parse returns an empty Danmakus, so nothing is preloaded before live comments arrive.
     */
    private BaseDanmakuParser createCacheFactory() {
        return new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return createDrawingCache();
            }

            protected Danmakus createDrawingCache() {
                return new Danmakus();
            }
        };
    }

    /**
     * The view must contain a TextView with id message; its text is copied into a
     * SpannableStringBuilder so spans survive. Any exception is printed and the comment is
     * dropped.
     */
    public void sendDanmaku(View view) {
        try {
            if (shownCount <= maxCount) {
                shownCount++;
                synchronized (nextShowTime) {
                    //计算下一条弹幕出现的时间
                    ((TextView) view.findViewById(R.id.message)).getText().length();
                    // If the last slot is already past, the comment starts 1500 ms from now;
                    // otherwise it goes 2100 ms after the previous one. With the current time at
                    // 10000 and nextShowTime at 9000 it gets 11500, and an immediate second call
                    // gets 13600.
                    if (nextShowTime < danmakuView.getCurrentTime()) {
                        nextShowTime = danmakuView.getCurrentTime() + 1500f;
                    } else {
                        nextShowTime = nextShowTime + 2100f;
                    }
                }
                BaseDanmaku danmaku = config.danmakuFactory.createDanmaku(1, config);
                danmaku.text = new SpannableStringBuilder(((TextView) view.findViewById(R.id.message)).getText());
                danmaku.type = 1;
                danmaku.isLive = false;
                danmaku.time = nextShowTime.longValue();
                if (cacheFactory != null) {
                    // Speed follows screen density: a density of 3.0 gives (3.0 - 0.6) * 25 = 60,
                    // and 25 is the fallback when no parser exists.
                    float density = cacheFactory.getDisplayer().getDensity();
                    danmaku.speed = (density - 0.6f) * 25;
                } else {
                    danmaku.speed = 25;
                }
                danmaku.priority = 0;
                // Keeps the source view on the danmaku so click listeners can get it back.
                danmaku.tag = view;
                danmakuView.addDanmaku(danmaku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku.controller.IDanmakuView), written from the project's
// calls: a view that is prepared with a parser and a context, then shows the comments added to it
// as they come due on its clock.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        void onDanmakusClick(IDanmakus danmakus);

        void onDanmakuClick(BaseDanmaku danmaku);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    boolean isPaused();

    boolean isShown();

    void start();

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    void seekTo(Long ms);

    long getCurrentTime();

    void addDanmaku(BaseDanmaku danmaku);

    void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void clearDanmakusOnScreen();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}

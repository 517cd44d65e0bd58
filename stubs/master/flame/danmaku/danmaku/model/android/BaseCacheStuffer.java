// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.BaseCacheStuffer): draws a
// comment's text; its Proxy hears when a comment is about to be shown and when it is gone.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public interface Proxy {
        void onDanmakuShown(BaseDanmaku danmaku, boolean fromWorkerThread);

        void onDanmakuHidden(BaseDanmaku danmaku);
    }

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint);
}

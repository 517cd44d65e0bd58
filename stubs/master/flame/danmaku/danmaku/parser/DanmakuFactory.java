// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser.DanmakuFactory): makes a comment of a
// type, white on a black shadow until the caller sets its look.
package master.flame.danmaku.danmaku.parser;

import android.graphics.Color;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {
    private final DanmakuContext context;

    public DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.type = type;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        return danmaku;
    }
}

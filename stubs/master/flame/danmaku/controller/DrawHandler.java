// Stand-in for DanmakuFlameMaster (master.flame.danmaku.controller.DrawHandler): its Callback hears the view's
// clock, that it is prepared, that a comment has left the screen and that the screen was cleared.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void onDanmakuTimerUpdate(DanmakuTimer timer);

        void onPrepared();

        void onDanmakuRemoved(BaseDanmaku danmaku);

        void onDanmakuClear();
    }
}

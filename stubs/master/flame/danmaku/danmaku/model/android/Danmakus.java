// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.Danmakus): a list of comments.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public List<BaseDanmaku> getItems() {
        return items;
    }
}

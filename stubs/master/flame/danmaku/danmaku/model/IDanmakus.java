// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.IDanmakus): a set of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    List<BaseDanmaku> getItems();
}

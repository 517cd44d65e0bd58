// Stand-in for DanmakuFlameMaster, a plain parser for the JSON comment file the video screen loads: it
// gives no comments of its own (the screen adds its comments one by one with addDanmaku).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class JsonDanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        return new Danmakus();
    }
}

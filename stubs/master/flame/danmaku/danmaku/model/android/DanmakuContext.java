// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.DanmakuContext), written from
// the project's calls: the settings the view draws with (outline style, text scale, transparency,
// lines per type, the stuffer and its proxy) and the factory for new comments.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory danmakuFactory = new DanmakuFactory(this);
    private int danmakuStyle;
    private float[] styleValues = new float[0];
    private boolean duplicateMergingEnabled;
    private float scaleTextSize = 1f;
    private float transparency = 1f;
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    private BaseCacheStuffer.Proxy cacheStufferProxy;
    private Map<Integer, Integer> maximumLines = new HashMap<>();
    private Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** The comments' outline style and its values (e.g. 2 with a stroke width). */
    public DanmakuContext setScrollSpeed(int style, float... values) {
        this.danmakuStyle = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setTransparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        this.cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maximumLines) {
        this.maximumLines = maximumLines;
        return this;
    }

    public DanmakuContext setPreventOverlapping(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping;
        return this;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public float getTransparency() {
        return transparency;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public BaseCacheStuffer.Proxy getCacheStufferProxy() {
        return cacheStufferProxy;
    }

    /** Lines a type may use; 0 when not limited. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines == null ? null : maximumLines.get(type);
        return lines == null ? 0 : lines;
    }
}

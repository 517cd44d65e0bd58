// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.BaseDanmaku), written from the
// project's calls: one comment with its text, look, show time (ms on the view's clock) and a tag.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public long time;
    public CharSequence text;
    public int type;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int padding;
    public byte priority;
    public float speed;
    public boolean isLive;
    public boolean visible;
    public Object tag;
}

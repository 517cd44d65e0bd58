// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer): draws
// the comment's text, styled spans included, on one line with a shadow.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint) {
        if (TextUtils.isEmpty(danmaku.text)) {
            return;
        }
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setColor(danmaku.textColor);
        textPaint.setAlpha(textPaint.getAlpha() * paint.getAlpha() / 255);
        textPaint.setShadowLayer(2, 0, 0, danmaku.textShadowColor);
        canvas.drawText(danmaku.text, 0, danmaku.text.length(), left + danmaku.padding,
                top + danmaku.padding - textPaint.ascent(), textPaint);
    }
}

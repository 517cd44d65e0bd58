/*
 * Image span that paints its drawable centered on the line's text height instead of on the
 * baseline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int drawableRes ) {
       super(context, drawableRes );
    }
    // Centers the drawable vertically on the font metrics around the baseline y
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint)
    {
       Drawable drawable = getDrawable();
       Paint.FontMetricsInt fm = paint.getFontMetricsInt();
       // Example: y=100, ascent -40, descent 10 give a text middle of 85; a drawable whose bounds
       // end at 20 moves to 75, spanning 75 to 95.
       int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
       canvas.save();
       canvas.translate(x, transY);
       drawable.draw(canvas);
       canvas.restore();
    }
}

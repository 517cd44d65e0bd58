/*
 * A SeekBar that remembers the last drawable passed to setThumb and returns it from
 * getSeekBarThumb. It returns null until setThumb has run on this instance.
 */
package tv.garvoza.publish.ktv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class LiveSeekBarTracker extends SeekBar {

    Drawable thumb;

    public LiveSeekBarTracker(Context context) {
        super(context);
    }

    public LiveSeekBarTracker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSeekBarTracker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return thumb;
    }
}

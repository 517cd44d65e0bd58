/*
 * Image view for a level badge: it starts on a fixed drawable until setLevel swaps in a drawable
 * looked up by name for a level clamped to 1–60.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.garvoza.play.R;

public class LevelView extends ImageView {

    public LevelView(Context context) {
        super(context);
        initView(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setImageResource(R.drawable.one_eight_level);
    }

    /**
     * Clamping first means level 0 loads level_1 and level 75 loads level_60. getIdentifier
     * returns 0 if no drawable of that name is packaged.
     */
    public void setLevel(int level) {
        if (level < 1) level = 1;
        if (level > 60) level = 60;
        final ApplicationInfo info = getContext().getApplicationInfo();
        int id = getResources().getIdentifier("level_" + level, "drawable", info.packageName);
        setImageResource(id);
    }
}

package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 等级标签: 显示 1 到 60 的等级 (与 LevelView 的范围一致), 配等级底色
 */
public class LevelBinder {

    public static void bind(int level, TextView view, Context context) {
        if (level < 1) level = 1;
        if (level > 60) level = 60;
        view.setText("Lv." + level);
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.level_tag_bg));
    }
}

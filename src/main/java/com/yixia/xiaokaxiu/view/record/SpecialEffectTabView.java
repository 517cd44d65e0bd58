package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.huangka.R;

/**
 * The two tabs of the special effects menu: 0 filter effects, 1 time effects. Tapping a tab
 * selects it and tells the listener.
 */
public class SpecialEffectTabView extends LinearLayout implements View.OnClickListener {

    private TextView[] tabs;
    private int position = 0;
    private TabListener listener;

    public SpecialEffectTabView(Context context) {
        this(context, null);
    }

    public SpecialEffectTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.special_effect_tab_filter, R.string.special_effect_tab_time};
        tabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelected();
    }

    public int getPosition() {
        return position;
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int tapped = (Integer) v.getTag();
        if (tapped == position) {
            return;
        }
        position = tapped;
        showSelected();
        if (listener != null) {
            listener.onTabChanged(position);
        }
    }

    private void showSelected() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.yellow_selected : R.color.white_similar));
        }
    }

    public interface TabListener {
        void onTabChanged(int position);
    }
}

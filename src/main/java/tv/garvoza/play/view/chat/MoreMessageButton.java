/*
 * Chat button that shows how many new messages have arrived. increaseCount only bumps the counter,
 * refreshText makes the button visible and writes the text, and resetCount zeroes the counter and
 * hides the button, so callers pair increaseCount with refreshText.
 */
package tv.garvoza.play.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.play.R;

import unnamed.DensityUtils;

public class MoreMessageButton extends TextView {

    private int count;

    public MoreMessageButton(Context context) {
        super(context);
        setupAppearance(context);
    }

    public MoreMessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAppearance(context);
    }

    public MoreMessageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAppearance(context);
    }

    /**
     * Shared by all three constructors; the padding is given in dp and converted to pixels for the
     * current density.
     */
    private void setupAppearance(Context context) {
        setTextSize(13f);
        int horizontalPadding = DensityUtils.dip2px(context, 10);
        int verticalPadding = DensityUtils.dip2px(context, 5);
        setBackgroundResource(R.drawable.btn_message_more);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Does not touch the text or the visibility; call refreshText afterwards.
     */
    public void increaseCount() {
        count ++ ;
    }

    public void resetCount() {
        count = 0;
        setVisibility(GONE);
    }

    /**
     * A count of 0 leaves the visibility unchanged. Counts above 99 are capped, so 150 shows
     * "99+条新消息". Locale.CHINA keeps the digit formatting fixed.
     */
    public void refreshText() {
        if (count > 0) {
            setVisibility(VISIBLE);
        }
        if (count > 99) {
            setText("99+条新消息");
        } else {
            setText(String.format(Locale.CHINA, "%d条新消息", count));
        }
    }
}

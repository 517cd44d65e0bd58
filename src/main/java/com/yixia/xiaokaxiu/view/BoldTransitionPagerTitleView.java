/*
 * Pager title view that keeps its base class's color transition and also switches font weight:
 * bold once the entering title's percent exceeds 0.96, and normal once the leaving title's does.
 * Weight therefore flips only near the end of a swipe, not partway through.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
        super.onLeave(index, totalCount, percent, leftToRight);
        // Once percent passes 0.96 the title returns to normal weight. onEnter makes the
        // selected title bold.
        if (percent > 0.96) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
        super.onEnter(index, totalCount, percent, leftToRight);
        // Below the 0.96 threshold the typeface is left as it is, so a swipe abandoned midway
        // keeps the previous weight.
        if (percent > 0.96) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}

// Stand-in for MagicIndicator 1.x (buildins.commonnavigator.abs.CommonNavigatorAdapter): the caller
// gives the number of titles, a view for each title and the indicator drawn under them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}

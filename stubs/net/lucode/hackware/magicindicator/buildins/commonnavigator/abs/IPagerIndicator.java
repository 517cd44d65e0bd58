// Stand-in for MagicIndicator 1.x (buildins.commonnavigator.abs.IPagerIndicator): the mark drawn under
// the titles; it is given the title views and then the pager's scroll position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}

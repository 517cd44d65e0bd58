// Stand-in for MagicIndicator 1.x (buildins.commonnavigator.abs.IPagerTitleView): a title that
// follows the pager (selected, deselected, and the share of the page it is leaving or entering).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

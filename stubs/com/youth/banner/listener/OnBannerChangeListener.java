// Stand-in for the customised Banner 1.x (listener.OnBannerChangeListener): the item now shown,
// counted from 0.
package com.youth.banner.listener;

public interface OnBannerChangeListener {
    void OnBannerChange(int position);
}

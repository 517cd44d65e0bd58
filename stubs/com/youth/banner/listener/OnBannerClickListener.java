// Stand-in for the customised Banner 1.x (listener.OnBannerClickListener): a tap on a banner item;
// the position counts from 1, as the callers expect.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}

/*
 * Shows a banner image ad. Once an item is picked, onAdReady loads its image, and a click reports
 * itself and hands the item's target to the AdLoadListener. Destroying the banner removes all
 * child views and drops the listener.
 */
package com.yixia.sdk.view;

import unnamed.AdLoadListener;
import unnamed.AdManager.AdType;

/**
 * BannerView
 */
public class BannerAd extends AdBaseView {
    private AdLoadListener bannerListener;

    public void setBannerListener(AdLoadListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public AdLoadListener getListener() {
        return bannerListener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.BANNER;

    }

    @Override
    public void onDestroy() {
        removeAllViews();
        if(bannerListener != null){
            bannerListener =null;
        }
    }

    @Override
    protected void onAdReady() {
            loadImage();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAdClick() {
        // The click is reported even with no listener; the target type, value, URL and package
        // name are passed through onLoadFailed.
        reportClick();
        if (bannerListener != null && currentItem != null) {
            bannerListener.onLoadFailed(currentItem.getTargetType(),
                                        currentItem.getTargetValue(),
                                        currentItem.getTargetUrl(),
                                        currentItem.getPackageName());
        }
    }

    protected BannerAd() {
        super(null, null);
    }

}

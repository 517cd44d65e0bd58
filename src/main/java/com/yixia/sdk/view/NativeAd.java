/*
 * Requests native ad data for the caller to render itself: loadAd runs the base request, and the
 * results reach the AdEventListener through the base load path. It draws nothing and ignores
 * clicks and readiness.
 */
package com.yixia.sdk.view;

import android.content.Context;

import unnamed.AdEventListener;
import unnamed.AdManager.AdType;
import unnamed.AdSize;
import unnamed.LoadCallback;

public class NativeAd extends AdBaseView {
    protected AdEventListener nativeListener;
    /**
     * adSize is still null while initAd runs and is set only afterwards; getRequest reads it later
     * for the screen size.
     */
    public NativeAd(Context context, String slotId, AdSize adSize) {
        super(context, slotId);
        this.adSize = adSize;
    }

    @Override
    public LoadCallback getListener() {
        return nativeListener;
    }

    public void setNativeListener(AdEventListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.NATIVE;
    }

    @Override
    public void onDestroy() {
        if(nativeListener!=null){
            nativeListener = null;
        }
    }

    @Override
    protected void onAdReady() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAdClick() {

    }

    public void loadAd(){
        requestAd();
    }

}

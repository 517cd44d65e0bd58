/*
 * Shared base for every ad view: it builds the request parameters, loads ad data through
 * AdManager, picks one item at random and routes lifecycle events to the listener of the concrete
 * ad type. Construction runs initAd, which reads the app key, asks the subclass for its type and
 * prepares an image view for SPLASH and BANNER. requestAd either fetches a response or reuses the
 * stored one. A fetched response goes to the load listener and then to dataReceiveListener, which
 * picks an item, reports the batch and marks each item as auto-played. Picking an item builds the
 * countdown and icon overlay and calls the subclass's onAdReady, which starts the display.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import unnamed.AdClickListener;
import unnamed.AdEntity;
import unnamed.AdEntity.AdItem;
import unnamed.AdFullListener;
import unnamed.AdIconOverlay;
import unnamed.AdInteractionListener;
import unnamed.AdLoadListener;
import unnamed.AdManager;
import unnamed.AdManager.AdType;
import unnamed.AdParams;
import unnamed.AdRenderListener;
import unnamed.AdSize;
import unnamed.AdTracker;
import unnamed.AdViewUtils;
import unnamed.AsyncResponseHandler;
import unnamed.AdDeviceInfo;
import unnamed.IdeaCallback;
import unnamed.IdeaResponseHandler;
import unnamed.KeyValue;
import unnamed.LoadCallback;
import unnamed.NetworkUtil;
import unnamed.AdSdkLogger;
import unnamed.MaterialLoader;
import unnamed.MaterialResult;
import unnamed.AdRequestParams;
import unnamed.ResponseCodec;
import unnamed.ScreenSizeUtil;
import unnamed.SdkConfig;
import unnamed.SlideDirection;
import unnamed.TextUtil;
import unnamed.UserIdProvider;

public abstract class AdBaseView extends RelativeLayout implements View.OnClickListener {
    /**
     * Last loaded response; while it is set, requestAd reuses it and makes no network call.
     */
    protected AdEntity response;
    protected List<AdEntity.AdItem> adItems;
    protected AdRequestParams requestParams;
    protected Context context;
    protected Random random = new Random();
    protected String slotId;
    protected String ideaId;
    protected String appKey;
    protected AdManager.AdType adType;
    protected float density;
    /**
     * Whether skipping is allowed; passed to the overlay and checked by onSkipClick for VIDEO and
     * LIVE.
     */
    protected boolean skip;
    protected RelativeLayout.LayoutParams layoutParams;
    protected ImageView imageView;
    /**
     * Countdown and icon overlay, rebuilt for each picked item; it is null until pickRandomItem
     * runs, so the show methods need an item first.
     */
    protected AdIconOverlay adController;
    protected AdItem currentItem;
    protected AdSize adSize;
    /**
     * Cleared when a skip closes the ad, so the countdown finishing later does not call onAdEnd a
     * second time.
     */
    protected boolean notifyEnabled = true;
    protected KeyValue extendParams;
    private static String logTag = "videoAdPause";
    /**
     * Ad id of the last fetched response; cacheAdItems sends it with the batch report.
     */
    protected String qid;
    /**
     * Set in initAd; requestAd calls it after a successful load, once the listener has the items.
     */
    public IdeaCallback dataReceiveListener ;

    public IdeaCallback getmDataReceiveListener() {
        return dataReceiveListener;
    }

    private void setmDataReceiveListener(IdeaCallback dataReceiveListener) {
        this.dataReceiveListener = dataReceiveListener;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * Returns null here, so requestAd adds no d parameter; LiveAd overrides it.
     */
    public String getRedTargetParams(){
        return null;
    }

    public KeyValue getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(KeyValue extendParams) {
        this.extendParams = extendParams;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getChannel() {
        return SdkConfig.getInstance().getChannel();
    }

    public boolean isSkip() {
        return skip;
    }

    public void setmIsSkip(boolean skip) {
        this.skip = skip;
    }

    protected boolean isValid(String content) {
        return AdViewUtils.isValidString(content);
    }

    /**
     * Builds the image view only when both the app key and the slot id pass validation, so a view
     * with either one invalid keeps imageView null.
     */
    protected void checkAndLoad() {
        // Validation
        if (isValid(appKey) && isValid(slotId)) {
            if (adType == AdType.SPLASH || adType == AdType.BANNER) {
                onResume();
                initImageView();
            }
        }
    }

    /**
     * Banner example: a width of 300 at density 3 gives (int) (300 * 3) / 2 = 450 px. Other types
     * keep whatever layoutParams held before.
     */
    protected void initImageView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (adType == AdType.BANNER) {
            // scale-down 2
            layoutParams = new LayoutParams((int) (adSize.getWidth() * density) / 2,
                    (int) (adSize.getHeight() * density) / 2);
        } else if (adType == AdType.SPLASH) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if (adType == AdType.LIVE){
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(adType != AdType.VIDEO){
            onDestroy();
        }
    }

    /**
     * adSize stays null here; NativeAd sets it after this constructor, which works because
     * checkAndLoad reads it only for SPLASH and BANNER.
     */
    public AdBaseView(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        this.context = context;
        initAd();
    }

    public AdBaseView(Context context, String slotId, AdSize adSize) {
        super(context);
        this.slotId = slotId;
        this.context = context;
        this.adSize = adSize;
        initAd();
    }

    /**
     * getAdType is called from the constructor, before subclass field initializers run, so
     * overrides may only return constants.
     */
    protected void initAd() {
        appKey = SdkConfig.getInstance().getAppKey();
        adType = getAdType();
        setOnClickListener(this);
        density = ScreenSizeUtil.getScreenDensity(context);
        checkAndLoad();
        dataReceiveListener = new IdeaCallback() {
            @Override
            public void onIdeaLoaded(AdEntity entity) {
                response = entity;
                adItems = response.getAdItems();
                // An empty or missing item list stops here, before any item is picked or reported.
                if (adItems == null || adItems.size() == 0) {
                    return;
                }
                // 随机get一个AdItem
                pickRandomItem();

                // 加入缓存队列
                cacheAdItems(adItems);
                registerAdItems(adItems);
            }
        };
    }

    protected void requestAd() {
        if (response == null) {
            // Refreshes every field of requestParams; the field is used below, not the return
            // value.
            getRequest();
            AdParams adParams = new AdParams();
            KeyValue extendParams = getExtendParams();
            if (extendParams != null) {
                String star = extendParams.getName();
                String topic = extendParams.getValue();
                if (!TextUtils.isEmpty(star)) {
                    adParams.put("star", star);
                }
                if (!TextUtils.isEmpty(topic)) {
                    adParams.put("topic", topic);
                }
            }
            // The request parameters are serialized as CSV and encoded into p.
            adParams.put("p", ResponseCodec.getInstance().encode(requestParams.toCsv()));
            // 红包参数
            if(adType == AdType.VIDEO || adType == AdType.LIVE){
                String redTarget = getRedTargetParams();
                if(redTarget != null){
                    adParams.put("d",ResponseCodec.getInstance().encode(getRedTargetParams()));
                }
            }
            AdManager.getInstance().load(this.adType, adParams, new IdeaResponseHandler() {
                @Override
                public void onSuccess(AsyncResponseHandler.SuccessInfo<AdEntity> result) {
                    AdEntity response = result.data;

                    // A null response or empty item list takes the error path, so listeners get
                    // onError and a close callback instead of onLoaded.
                    if (response == null || TextUtil.isListEmpty(response.getAdItems())) {
                        handleError(new Exception("ResponseImpl is null"));
                        return;
                    }
                    AdBaseView.this.response = response;

                    setQid(AdBaseView.this.response.getAdId());

                    // The listener receives the item list first, and only then does
                    // dataReceiveListener pick and report an item.
                    if (getListener() != null) {
                        ((LoadCallback)getListener()).onLoaded(AdBaseView.this.response.getAdItems());
                    }

                    if(getmDataReceiveListener() != null){
                        getmDataReceiveListener().onIdeaLoaded(AdBaseView.this.response);
                    }
                }

                @Override
                public void onError(AsyncResponseHandler.ErrorInfo2 errorInfo) {
                    handleError(new Exception(errorInfo.error));
                }

                // Picks the error path by concrete class. SplashAd, VideoAd and LiveAd listeners
                // get onError and their close callback, and any other view's listener is cast to
                // LoadCallback and gets onError only. A listener must be set before requestAd,
                // since none of these branches checks for null.
                private void handleError(Exception e) {
                    if (AdBaseView.this instanceof SplashAd) {
                        AdClickListener splashListener = (AdClickListener)getListener();
                        splashListener.onError(e);
                        splashListener.onClickDone();
                    } else if (AdBaseView.this instanceof VideoAd) {
                        AdFullListener videoListener = (AdFullListener) getListener();
                        videoListener.onError(e);
                        videoListener.onFullClosed();
                    } else if (AdBaseView.this instanceof LiveAd){
                        AdRenderListener liveListener = (AdRenderListener)getListener();
                        liveListener.onError(e);
                        liveListener.onRenderClosed();
                    }else {
                        ((LoadCallback)getListener()).onError(e);
                    }
                }
            });
        } else {
            // Reuses the stored response without notifying the load listener or the data listener.
            adItems = response.getAdItems();
            if (adItems == null || adItems.size() == 0) {
                return;
            }

            // 随机get一个AdItem
            pickRandomItem();

            // 加入缓存队列
            cacheAdItems(adItems);

            registerAdItems(adItems);

        }

    }

    /**
     * adItems must be non-empty, since nextInt throws for a bound of 0; both callers return early
     * on an empty list. Example: 3 items give an index of 0, 1 or 2.
     */
    protected void pickRandomItem() {
        int length = adItems.size();
        int index = random.nextInt(length);
        currentItem = adItems.get(index);
        // Each pick builds a new overlay from the item's seconds and the skip setting; getSkipBtn
        // and the show methods use it.
        adController = new AdIconOverlay(context, adType, currentItem.getSeconds(), isSkip());
        adController.setProgressProvider(adSize);
        adController.setListener(new AdInteractionListener() {

            // The skip icon first runs onSkipClick, which may close the ad, and then tears the
            // view down with onDestroy.
            @Override
            public void onClick() {
                // 根据开发者是否设置跳过来执行回调
                onSkipClick();
                onDestroy();
                AdSdkLogger.logDebug(logTag, "");
            }

            @Override
            public void onCountdownFinished() {
                if (notifyEnabled) {
                    onAdEnd();
                }
            }
        });
        ideaId = currentItem.getIdeaId();
        AdSdkLogger.logDebug(logTag, "当前广告位:index= " + index + "  idea_id = "
                + currentItem.getIdeaId() + "  srcUrl=  " + currentItem.getSourceImgUrl());
        // onAdReady runs last, so the subclass sees the new currentItem, overlay and ideaId.
        onAdReady();
    }

    protected TextView getSkipBtn() {
        return adController.getCountdownView();
    }

    /***** PRIVATE AREA *****/
    private AdRequestParams getRequest() {
        // One AdRequestParams object is reused, and every call overwrites all of the fields set
        // below.
        if (requestParams == null) {
            requestParams = new AdRequestParams();
        }
        requestParams.setAppId(appKey);

        requestParams.setAppName(TextUtil.getPackageName(context));
        requestParams.setCid(slotId);
        requestParams.setSdkVersion("2.2.0");
        requestParams.setUserId(UserIdProvider.getUserId());
        requestParams.setMobileType(AdDeviceInfo.DeviceInfo.getMobileType());
        requestParams.setMobileRegion(ScreenSizeUtil.getScreenSize(context));
        requestParams.setOsName("3");
        requestParams.setOsVersion(String.valueOf(AdDeviceInfo.DeviceInfo.getSdkVersion()));
        requestParams.setNetworkType(String.valueOf(NetworkUtil.getNetworkType(context)));
        // The device id is the device model followed by the mobile type.
        requestParams.setDeviceId(AdDeviceInfo.DeviceInfo.getDeviceModel() + AdDeviceInfo.DeviceInfo.getMobileType());
        if(adType == AdType.LIVE){
            int width = adSize.getWidth();
            // LIVE example: a width of 720, a screen height of 1280 and an ad height of 400 give
            // 720*880.
            int height = ScreenSizeUtil.getScreenHeight(context) - adSize.getHeight();
            requestParams.setScreenSize(width+"*"+height);
        }else{
            requestParams.setScreenSize(adSize.getWidth() + "*" + adSize.getHeight());
        }
        return requestParams;
    }

    public void onDestroy() {
        AdSdkLogger.logDebug(logTag,"AdBaseView_onDestroy=======");
    }

    protected abstract void onAdReady();

    public abstract void onResume();

    protected abstract AdType getAdType();

    public abstract <T> T getListener();

    @Override
    public void onClick(View v) {
        // Only BANNER handles view clicks here; the video types react to a finger lift in
        // onTouchEvent.
        if (adType == AdType.BANNER && isNetworkAvailable()) {
            onAdClick();
        }
    }

    public abstract void onAdClick();

    protected boolean isNetworkAvailable() {
        // Returns whether the click interval has passed, so taps that come too soon are dropped.
        return AdViewUtils.isClickIntervalPassed();
    }

    protected void showAtPosition(SlideDirection pos) {
        // The corner icon is added only for items with style 1.
        if (currentItem.getStyle() == 1) {
            adController.addIcon(this, pos);
        }
    }

    protected void showAdLabel() {
        adController.addDetailIcon(this);
    }

    /**
     * add skip label
     * 
     * @param second countdown length
     */
    protected void showSkipCountdown(int second) {
        adController.addCountdown(this, isSkip(), second);
    }
    protected String getSkipFileName(){
        return adController.getSkipImageName(isSkip(), false);
    }

    /**
     * Loads the source image into imageView, adds it and reports an impression. BANNER then shows
     * the corner icon and SPLASH starts the countdown and skip UI. imageView must already exist,
     * which checkAndLoad ensures for SPLASH and BANNER when the app key and slot id are valid.
     */
    protected void loadImage() {
        String srcImg = currentItem.getSourceImgUrl();
        MaterialLoader.getInstance().load(srcImg, new MaterialLoader.MaterialCallback() {
            @Override
            public void onSuccess(MaterialResult.MaterialSuccess result) {
                imageView.setImageURI(Uri.parse(result.uri));
                addView(imageView);
                reportShow();
                if (adType == AdType.BANNER) {
                    showAtPosition(SlideDirection.RIGHT_DOWN);
                    AdLoadListener L = (AdLoadListener) getListener();
                    if (L != null) {
                        L.onLoadStart();
                    }
                } else if (adType == AdType.SPLASH) {
                    onPlayPrepare();
                    onPlayStart();
                    AdClickListener L = (AdClickListener) getListener();
                    if (L != null) {
                        L.onClickStart();
                    }
                }  else if(adType == AdType.LIVE){
                    // 功能待定
                }
            }

            @Override
            public void onError(MaterialResult.MaterialError err) {
                // Only SPLASH reacts to a failed image, by closing the ad.
                if(adType == AdType.SPLASH){
                    AdClickListener L = (AdClickListener) getListener();
                    if(L != null){
                        L.onClickDone();
                    }
                }
            }
        });
    }

    protected void onPlayPrepare() {

    }

    protected void onPlayStart() {
    }

    /**
     * Notifies the listener that the ad has ended
     */
    protected void onAdEnd() {
        if (adType == AdType.SPLASH) {
            AdClickListener L = (AdClickListener) getListener();
            if (L != null) {
                L.onClickDone();
            }
        } else if (adType == AdType.VIDEO) {
            AdFullListener L = (AdFullListener) getListener();
            if (L != null) {
                // For VIDEO, onDestroy runs after the close callback and only when a listener is
                // set.
                L.onFullClosed();
                onDestroy();
            }
        }  else if (adType == AdType.LIVE){
            AdRenderListener L = (AdRenderListener)getListener();
            if (L != null) {
                L.onRenderClosed();
            }
        }
    }

    /**
     * SPLASH always closes, while VIDEO and LIVE close only when skipping is allowed. Each close
     * clears notifyEnabled first, so the countdown end does not repeat it; without a listener
     * nothing changes.
     */
    public void onSkipClick() {
        if (adType == AdType.SPLASH) {
            AdClickListener L = (AdClickListener) getListener();
            if (L != null) {
                notifyEnabled = false;
                L.onClickDone();
            }
        } else if (adType == AdType.VIDEO) {
            if (isSkip()) {
                AdFullListener L = (AdFullListener) getListener();
                if (L != null) {
                    notifyEnabled = false;
                    L.onFullClosed();
                }
            }
        } else if (adType == AdType.LIVE){
            if(isSkip()){
                AdRenderListener L = (AdRenderListener) getListener();
                if (L != null) {
                    notifyEnabled = false;
                    L.onRenderClosed();
                }
            }
        }
    }

    protected void onAdStart() {
        // SPLASH reports its start as onClickDone; VIDEO and LIVE get their own start callbacks.
        if (adType == AdType.SPLASH) {
            AdClickListener L = (AdClickListener) getListener();
            if (L != null) {
                L.onClickDone();
            }
        } else if (adType == AdType.VIDEO) {
            AdFullListener L = (AdFullListener) getListener();
            if (L != null) {
                L.onFullStart();
            }
        } else if(adType == AdType.LIVE){
            AdRenderListener L = (AdRenderListener) getListener();
            if (L != null) {
                L.onRenderStart();
            }
        }

    }

    /***** Impression *****/
    public void reportShow() {
        if (currentItem != null) {
            currentItem.onImpression(this);
        }
    }

    public void reportClick() {
        if (currentItem != null) {
            currentItem.onClick(this);
        }
    }

    private void cacheAdItems(List<AdItem> currentAdItems) {
        // Reports the whole item list in one batch under the current qid.
        AdTracker.getInstance().reportBatch(qid,currentAdItems);
    }

    private void registerAdItems(List<AdItem> currentAdItems) {
        // Marks each non-null item as auto-played, then flushes the tracker once after the loop.
        for (int i = 0; i < currentAdItems.size(); i++) {
            AdItem item = currentAdItems.get(i);
            if (item != null) {
                item.onAutoPlay(this);
            }
        }
        AdTracker.getInstance().flush();
    }


}

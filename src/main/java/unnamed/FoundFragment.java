/*
 * Shows the Discover video grid, with a banner header of ads above it, and pages through the feed
 * from the server. A background thread first shows the locally cached first page, then
 * auto-refresh calls refreshFromStart, and each call to loadFoundList sends one
 * FoundNewVideosRequest. onRequestResult appends each page and advances page. A page can also
 * trigger a GetAdvRequest for ad positions 6 and 7, unless the native ad SDK is on, in which case
 * NativeAd supplies the banner. Both ad sources fill advItems and bannerModels in the same index
 * order, which the banner listeners rely on. VideoListEvent messages over EventBus let another
 * screen drive refresh and load-more.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.huangka.R;
import com.yixia.sdk.view.NativeAd;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.appawake.AppAwakeActivity;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import com.youth.banner.Banner;
import com.youth.banner.BannerModel;
import com.youth.banner.listener.OnBannerChangeListener;
import com.youth.banner.listener.OnBannerClickListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现页面
 */
public class FoundFragment extends RefreshableVideoGridFragment {
    /**
     * Kept so onDestroy can cancel an ad request that is still in flight.
     */
    private GetAdvRequest posRequest;
    /**
     * Picks the isrefresh parameter of loadFoundList: "1" when true, "0" when false.
     */
    private boolean isRefresh = false;
    private FoundNewVideosRequest foundRequest;
    /**
     * Set from the advUptime of each list page. Ads are requested again only while it is greater
     * than Application.timestamp.
     */
    private long lastCursor; // 广告更新时间
    /**
     * Taken from each list page and sent back as newid on the next request.
     */
    private long newId;
    /**
     * advItems and bannerModels are rebuilt together, so slide i of the banner shows advItems[i].
     * In SDK mode nativeAds follows the same order.
     */
    private List<AdvItemModel> advItems = new ArrayList<AdvItemModel>();
    private List<BannerModel> bannerModels = new ArrayList<BannerModel>();
    //原生广告
    private List<AdEntity.AdItem> nativeAds = new ArrayList<>();
    private View headerView;
    private Banner banner;
    /**
     * Read by loadFirstOpenFlag. loadFoundList changes it to "0" after sending an empty or "1"
     * value.
     */
    private String firstOpenFlag; // 发现页是否首次打开 1-是

    /**
     * Created only when the ad SDK is on and null otherwise, which is why the banner listeners
     * check it before use.
     */
    private NativeAd nativeAd;

    /**
     * Inflates the header against the RecyclerView's parent without attaching it, then adds it as
     * an adapter header. videoAdapter must already exist.
     */
    private void initBannerHeader() {
        //设置bannerHeader的宽和高铺满父布局
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.item_found_banner, (ViewGroup) recyclerView.getParent(), false);
        headerView.setLayoutParams(params);
        banner = (Banner) headerView.findViewById(R.id.item_found_banner);
        videoAdapter.addHeaderView(headerView);
    }

    /**
     * The ad is the screen width wide and 90 dp tall, converted to pixels by density. At density
     * 3.0 the height is (int)(3.0 × 90) = 270 px.
     */
    private void initNativeAd() {
        if (AdSdkConfig.isOpenSdkName()) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            nativeAd = new NativeAd(activity, ShareUrls.launchVersionC, new AdSize(DeviceInfo.getScreenWidth(), (int) (dm.density * 90.0F)));
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        if (rootView != null) {
            // The root view's context is cast straight to MainActivity, so this fragment works
            // only inside that activity.
            MainActivity parentActivity = (MainActivity) rootView.getContext();
            if (parentActivity != null) {
                parentActivity.getSlidingMenu().setMode(0);
            }
            // The adapter is built before the header because the header is added to it. nativeAd
            // must be built before checkAdLoad, because loadNativeAds dereferences it.
            initAdapter();
            initBannerHeader();
            initNativeAd();
            loadFirstOpenFlag();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Starts ad loading first, then loads the cached list on its own thread so disk reads stay
        // off the main thread.
        checkAdLoad();
        refreshThread = new Thread(cachedListRunnable);
        refreshThread.start();
    }

    /**
     * Loads the saved first page in the background. A 500 ms delayed post on handler then does the
     * UI work.
     */
    Runnable cachedListRunnable = new Runnable() {
        @Override
        public void run() {
            cachedVideos = VideoModelListStore.loadVideos("KEY_XIAOKAXIU_SHOW_FOUND_MODEL_LIST");
            handler.postDelayed(new Runnable() {

                public void run() {
                    if (videoAdapter != null && cachedVideos != null) {
                        // The cache is shown only while the live list is still empty, so it never
                        // mixes with data that has already arrived. It is cleared after it is
                        // added.
                        if (cachedVideos.size() > 0 && videos != null && videos.size() == 0) {
                            videoAdapter.addData(cachedVideos);
                            cachedVideos.clear();
                        }
                    }

                    // Runs whether or not the cache was shown. It starts the pull-to-refresh
                    // handler, which reloads page 1.
                    refreshLayout.autoRefresh();
                }
            }, 500);
        }
    };

    /**
     * Server ads are requested unless the SDK flag is on. In that case the native SDK fills the
     * banner.
     */
    private void checkAdLoad() {
        if (!AdSdkConfig.isOpenSdkName()) {
                requestPosAds("6,7");
        } else {
            loadNativeAds();
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // This tag is the event name that onEventMainThread and postVideoListEvent use to pick out
        // this list's VideoListEvent.
        videoAdapter.setFrom("VIDEO_LIST_FOUND");
        videoAdapter.setReportType("发现");
    }

    @Override
    protected void initData() {
        banner.setOnBannerClickListener(new OnBannerClickListener() {

            @Override
            public void OnBannerClick(int position) {
                if (advItems.size() == 0)
                    return;

                // The callback position is decremented before indexing, so position 1 selects
                // advItems[0]. Position 0 becomes -1 and is ignored by the range check.
                position = position - 1;

                if (position >= advItems.size() || position < 0)
                    return;

                // In SDK mode the click is also reported to the native item at the same index,
                // before the link type is checked.
                if (nativeAd != null && nativeAds.size() > 0 &&  position < nativeAds.size()) {
                    nativeAds.get(position).onClick(nativeAd);
                }

                final AdvItemModel advItemModel = advItems.get(position);
                String linkType = advItemModel.getT();
                String linkDesc = advItemModel.getD();

                String showType = advItemModel.getShowType();
                String eventId = advItemModel.getEventId();
                // Stops unless the link type parses to a type AppPushActivity accepts. An empty or
                // unknown type opens nothing and records no statistic.
                if (StringUtils.isEmpty(linkType) || !AppPushActivity.isKnownType(StringConvertUtils.parseInt(linkType)))
                    return;

                AppAwakeActivity.launchAwake(activity, linkType, linkDesc, showType, eventId);

                // Server ads record statistic code 1 on click. The change listener records code 0
                // when a slide is shown.
                if (!AdSdkConfig.isOpenSdkName()) {
                    AdvItemModel.setAdStatistics(advItemModel, 1);
                }
            }
        });
        banner.setOnBannerChangeListener(new OnBannerChangeListener() {
            @Override
            public void OnBannerChange(int position) {
                // Unlike the click listener, this uses the position without an offset: slide 0
                // reports nativeAds[0] or advItems[0].
                if (AdSdkConfig.isOpenSdkName()) {
                    if (nativeAds == null || nativeAds.size() == 0)
                        return;
                    if (nativeAd != null && position >= 0 && position < nativeAds.size()) {
                        nativeAds.get(position).onImpression(nativeAd);
                    }
                } else {
                    if (advItems == null || advItems.size() == 0)
                        return;

                    if (position < 0 || position >= advItems.size())
                        return;

                    final AdvItemModel advItemModel = advItems.get(position);
                    AdvItemModel.setAdStatistics(advItemModel, 0);
                }
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always restarts from page 1 and logs an analytics event.
                refreshFromStart();
                AnalyticsHelper.recordEvent(activity, "HomeFourPullFresh", "TabFoundFresh");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is allowed only when the content can no longer scroll up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                bindLoadMore(videoAdapter);
            }
        }, recyclerView);
    }

    /**
     * Fetches the next page using the current value of page, which onRequestResult advanced.
     */
    @Override
    protected void onLoadComplete() {
        loadFoundList();
        AnalyticsHelper.recordEvent(activity, "HomeFourPushLoadMore", "TabFoundLoadMore");
    }

    /**
     * Needs a non-null nativeAd, which exists only when initNativeAd ran with the SDK flag on.
     */
    private void loadNativeAds() {
        nativeAd.setNativeListener(new AdEventListener() {
            @Override
            public void onError(Throwable throwable) {
                removeBannerHeader();
            }

            @Override
            public void onLoaded(List<AdEntity.AdItem> list) {
                // An error, a null list or an empty list all remove the banner header instead of
                // showing an empty banner.
                if (list == null || list.size() == 0) {
                    removeBannerHeader();
                    return;
                }
                // All three lists are cleared before refilling, so their indexes line up again.
                if (advItems != null)
                    advItems.clear();

                if (bannerModels != null)
                    bannerModels.clear();

                if (nativeAds != null)
                    nativeAds.clear();
                //将 native 广告转换为 banner 数据
                for (int i = 0; i < list.size(); i++) {
                    AdEntity.AdItem ad = list.get(i);
                    // Items without an image are skipped before anything is added, so none of the
                    // three lists gets an entry for them.
                    if (list.get(i) == null || StringUtils.isEmpty(ad.getSourceImgUrl())) {
                        continue;
                    }
                    nativeAds.add(ad);
                    AdvItemModel AdvItemModel = new AdvItemModel();
                    BannerModel banner = new BannerModel();
                    String img = ad.getSourceImgUrl();
                    String type_code = StringConvertUtils.valueOf(Integer.valueOf(ad.getTargetType()));
                    String targetValue = ad.getTargetValue();
                    String ad_tag = StringConvertUtils.valueOf(Integer.valueOf(ad.getStyle()));
                    // The target value is parsed as JSON. A missing key or a JSON null gives "".
                    // For example {"dataStr":"a","showType":null} gives strParam "a" and showType
                    // "". A value that is not a JSON object is read as an empty object.
                    JsonElement targetElement = targetValue == null ? null : new Gson().fromJson(targetValue, JsonElement.class);
                    JsonObject jsonObject = targetElement != null && targetElement.isJsonObject() ? targetElement.getAsJsonObject() : new JsonObject();
                    String strParam = jsonObject.get("dataStr") == null || jsonObject.get("dataStr").isJsonNull() ? "" : jsonObject.get("dataStr").getAsString();
                    String showType = jsonObject.get("showType") == null || jsonObject.get("showType").isJsonNull() ? "" : jsonObject.get("showType").getAsString();
                    String eventId = jsonObject.get("eventId") == null || jsonObject.get("eventId").isJsonNull() ? "" : jsonObject.get("eventId").getAsString();
                    if (StringUtils.isNotEmpty(img)) {
                        AdvItemModel.setImg(img);
                        banner.setImageUrl(img);
                    }
                    if (StringUtils.isNotEmpty(ad_tag)) {
                        AdvItemModel.setIf_ad(ad_tag);
                        banner.setCornerMark(ad_tag);
                    }
                    //获取type和desc对应跳转至push跳转的规则
                    if (StringUtils.isNotEmpty(type_code))
                        AdvItemModel.setT(type_code);

                    if (StringUtils.isNotEmpty(strParam))
                        AdvItemModel.setD(strParam);

                    if (StringUtils.isNotEmpty(showType)) {
                        AdvItemModel.setShowType(showType);
                    }

                    if (StringUtils.isNotEmpty(eventId)) {
                        AdvItemModel.setEventId(eventId);
                    }
                    advItems.add(AdvItemModel);
                    bannerModels.add(banner);
                }
                // If every item was skipped, the header is removed rather than showing an empty
                // banner.
                if (bannerModels.size() > 0) {
                    setupBanner(bannerModels);
                } else {
                    removeBannerHeader();
                }
            }
        });
        // The listener is set first so the result of this load reaches it.
        nativeAd.loadAd();
    }

    /**
     * Removes the header only if the adapter has at least one header and the view was created.
     */
    private void removeBannerHeader() {
        if (videoAdapter != null && videoAdapter.getHeaderLayoutCount() >= 1)
            if (headerView != null)
                videoAdapter.removeHeaderView(headerView);
    }

    /**
     * Called again on every ad refresh with the rebuilt list. Slides auto-play every 6000 ms.
     * start() must come after the other settings.
     */
    private void setupBanner(List<BannerModel> bannerModels) {
        //设置图片加载器
        banner.setBannerStyle(1);
        banner.setImageLoader(new FrescoImageLoader());
        //设置图片集合
        banner.setImages(bannerModels);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(6000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 从第一页重新加载
     */
    private void refreshFromStart() {
        // Resetting page to 1 makes onRequestResult treat the response as a first page.
        page = 1;
        loadFoundList();
        if (AdSdkConfig.isOpenSdkName()) {
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    protected void initBackButton() {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);

        // loading is cleared before any branch, so a failed request still lets the next
        // loadFoundList go out.
        loading = false;
        refreshLayout.refreshComplete();
        // On failure only list requests fail load-more. An ad failure in server-ad mode removes
        // the banner header.
        if (!response.isStorageMode()) {
            if (!(request instanceof GetAdvRequest))
                failLoadMore(videoAdapter);

            if (request instanceof GetAdvRequest && !AdSdkConfig.isOpenSdkName()) {
                // With a 404, the timestamp is moved up to lastCursor, so the next page's check
                // lastCursor > timestamp is false until the server reports a newer advUptime.
                if(response.storageMode == 404) {
                    Application.timestamp = lastCursor;
                }
                removeBannerHeader();
            }

            return;
        }

        if (request instanceof FoundNewVideosRequest) {
            List videos = (List) response.payload;
            PagedResponse pagesResponse = (PagedResponse) response.pageInfo;

            lastCursor = pagesResponse.getAdvUptime();
            newId = pagesResponse.getNewId();

            double count = pagesResponse.getTotal();
            double limit = pagesResponse.getLimit();
            // Page count is the total over the limit, rounded up. With a total of 45 and a limit
            // of 20, ceil(2.25) = 3.
            pageCount = (int) Math.ceil(1.0 * count / limit * 1.0);

            if (this.videos != null && videoAdapter != null) {
                // With loadState 0 a first page replaces the list. With loadState 1 or 2, the
                // pages go to VideoListManager instead and an event reports the change.
                if (request.isFirstPage() && loadState == 0) {
                    this.videos.clear();
                }

                if (loadState == 0) {
                    videoAdapter.addData(videos);
                    finishLoadMore(videoAdapter);
                } else {
                    videoPlayer = VideoListManager.getInstance();
                    if (request.isFirstPage()) {
                        videoPlayer.addVideosAt(videos, 0);
                    } else {
                        videoPlayer.appendVideos(videos);
                    }
                    postVideoListEvent();
                }

                if (pendingVideos == null) {
                    pendingVideos = new ArrayList<>();
                }

                // pendingVideos holds only the latest page and is handed to the next
                // FoundNewVideosRequest.
                pendingVideos.clear();
                pendingVideos.addAll(videos);
            }

            // page advances after every successful list response, even when the list or adapter is
            // null.
            page++;
            if (request.isFirstPage() && loadState == 0) {
                // Only a fresh first page is saved. This is the list cachedListRunnable shows on
                // the next start.
                VideoModelListStore.saveVideos(this.videos, "KEY_XIAOKAXIU_SHOW_FOUND_MODEL_LIST");
            }


            // Ads are fetched again only in the normal state, in server-ad mode, and when the
            // cursor is newer. For example, advUptime 200 against a timestamp of 150 triggers a
            // request.
            if (loadState == 0 &&
                    !AdSdkConfig.isOpenSdkName() && lastCursor > Application.timestamp) {
                requestPosAds("6,7");
            }

        } else if (request instanceof GetAdvRequest) {

            // The timestamp is recorded before parsing, so the same cursor does not trigger
            // another request.
            Application.timestamp = lastCursor;

            List<AdvModel> listAdvModel = (List<AdvModel>) response.payload;
            if (listAdvModel.size() != 0) {
                //解析广告
                cacheAdv(listAdvModel);
            }
        }
    }

    private void postVideoListEvent() {
        // Posted with mRefresh true, so onEventMainThread here ignores it and only other listeners
        // act on it.
        VideoListEvent event = new VideoListEvent("VIDEO_LIST_FOUND", loadState, true);
        EventBus.getDefault().post(event);
    }

    /**
     * Entries with position 7 rebuild the banner and entries with position 6 replace
     * Application.advItemList. Other positions and null entries are skipped.
     */
    private void cacheAdv(List<AdvModel> advModels) {
        if(advModels.size() == 0) removeBannerHeader();

        for (int i = 0; i < advModels.size(); i++) {
            AdvModel advModel = advModels.get(i);
           if (advModel == null) continue;

            switch (advModel.position) {
                case 7: // 发现页banner
                    if (advItems != null)
                        advItems.clear();

                    if (bannerModels != null)
                        bannerModels.clear();

                    // Only items that get a banner are copied into advItems, keeping both lists aligned.
                    List<AdvItemModel> serverItems = advModels.get(i).listAdItemModel;
                    for (int j = 0; j < serverItems.size(); j++) {
                        AdvItemModel advItemModel = serverItems.get(j);
                        BannerModel bannerModel = new BannerModel();
                        // A null item or one without an image gets no slide and no advItems entry,
                        // which keeps the two lists aligned.
                        if (advItemModel == null || StringUtils.isEmpty(advItemModel.getImg()))
                            continue;
                        String if_ad = advItemModel.getIf_ad();
                        String img = advItemModel.getImg();
                        if (StringUtils.isNotEmpty(if_ad))
                            bannerModel.setCornerMark(if_ad);

                        bannerModel.setImageUrl(img);
                        bannerModels.add(bannerModel);
                        advItems.add(advItemModel);
                    }
                    if (bannerModels.size() > 0) {
                        setupBanner(bannerModels);
                    } else {
                        removeBannerHeader();
                    }
                    break;
                case 6:
                    Application.advItemList = advModels.get(i).listAdItemModel;
                    break;
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onResume() {
        // Clears loading so a request left unanswered does not block loadFoundList, and resumes
        // banner auto-play.
        loading = false;
        if (banner != null)
            banner.startAutoPlay();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left top-bar button toggles the MainActivity menu, if the fragment is still
            // attached.
            case com.yixia.camera.R.id.ibt_top_nav_left:
                if (getActivity() != null) {
                    MainActivity parentActivity = (MainActivity) getActivity();
                    parentActivity.toggle();
                }
                break;
            default:
                break;
        }
    }

    private void loadFoundList() {
        // Only one list request at a time; loading is cleared in onRequestResult and onResume.
        if (!loading) {
            loading = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", StringConvertUtils.valueOf(Integer.valueOf(page)));
            map.put("newid",StringConvertUtils.valueOf(Long.valueOf(newId)));
            if (isRefresh) {
                map.put("isrefresh", "1");
            } else {
                map.put("isrefresh", "0");
            }

            // An empty or "1" flag is sent once as is, then set to "0" and stored under the key
            // loadFirstOpenFlag reads. After that the stored value is sent unchanged.
            if ((StringUtils.isEmpty(firstOpenFlag) || "1".equals(firstOpenFlag))) {
                map.put("is_first", firstOpenFlag);
                firstOpenFlag = "0";
                DataCache.getInstance().putString("WonderfulShowFoundFirstOpen", "0");
            } else {
                map.put("is_first", firstOpenFlag);
            }

            if (pendingVideos == null)
                pendingVideos = new ArrayList<>();

            // The request is given pendingVideos, which holds the previous page.
            foundRequest = new FoundNewVideosRequest(pendingVideos, page);
            foundRequest.send(this, map).execute();
        }
    }

    private void requestPosAds(String pos) {
        Map<String, String> map = new HashMap<String, String>();
        // pos is a comma-separated list of ad positions. "6,7" covers both cases handled in
        // cacheAdv.
        map.put("pos", StringConvertUtils.valueOf(pos));
        posRequest = new GetAdvRequest();
        posRequest.send(this, map).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(VideoListEvent event) {
        if (event == null) {
            return;
        }

        // Acts only on requests from other screens for this list (mRefresh false). State 1 reloads
        // from page 1 and state 2 resumes load-more. The new loadState also steers how
        // onRequestResult stores the next page.
        if (!event.mRefresh && "VIDEO_LIST_FOUND".equals(event.getEventbusEvent())) {
            loadState = event.mRefreshType;
            if (loadState == 1) {
                refreshFromStart();
            } else if (loadState == 2) {
                bindLoadMoreResumed(videoAdapter, false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("banner", " WonderfulShowFoundFragment onStop");
        // Auto-play stops here and restarts in onResume.
        if (banner != null)
            banner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the header and cancels both requests, so no result arrives after the fragment is
        // destroyed.
        removeBannerHeader();
        if (foundRequest != null)
            foundRequest.cancelRequest();
        if (posRequest != null)
            posRequest.cancelRequest();
    }

    /**
     * 发现页是否首次打开
     */
    private void loadFirstOpenFlag() {
        firstOpenFlag = DataCache.getInstance().getString("WonderfulShowFoundFirstOpen");
    }
}

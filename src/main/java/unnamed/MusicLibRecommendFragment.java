/*
 * Shows one album list, hot albums when the launching intent carries album id "0" and one class's
 * albums otherwise, with an optional banner header. initListeners reads the id, builds the adapter
 * over albums and starts a refresh 500 ms later; the refresh listener resets page to 1 and calls
 * loadAlbums, which picks one of two requests. Both requests share the loading guard and paging
 * counters and pass any answer with a payload to handleResult, which updates totalPages, clears on
 * a first page, appends, adds or removes the banner header and advances page. An answer without a
 * payload hides the list and shows the no-network panel, which starts a new refresh when tapped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibHotAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;
import com.youth.banner.Banner;
import com.youth.banner.BannerModel;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐页面的一个页面content。 用来显示专辑
 */
public class MusicLibRecommendFragment extends BaseTopBarFragment {

    private PullAndLoadListView listView;
    private AlbumGridAdapter adapter;
    /**
     * Created once in initListeners; afterwards only cleared or appended to, never reassigned.
     */
    private List<MusicLibItemAlbumsCategoryModel> albums;

    /**
     * page is the next page to request, reset to 1 by a pull and advanced in handleResult;
     * totalPages comes from the latest paging info.
     */
    private int totalPages = 1;
    private int page = 0;
    /**
     * Stops two album requests from overlapping. It is set before a request is sent and cleared
     * in onRequestResult or by a pull-to-refresh. A call made while it is true is dropped, not queued.
     */
    private Boolean loading = false;

    private Banner banner;
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;

    private String albumId;//分类的查询id参数，为"0"时询问热门专辑

    //专辑列表询问
    private AlbumListRequest hotAlbumsTask;
    //分类专辑询问
    private AlbumInfoRequest classAlbumsTask;
    /**
     * Inflated once and attached to the list as a header only while an answer carries banner
     * items.
     */
    private View bannerView;
    private List<AdvItemModel> bannerItems;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib_pulllist, container, false);
    }

    @Override
    protected void initTopBar() {

        listView = (PullAndLoadListView) rootView.findViewById(R.id.music_lib_listView);
        // Inflated with the list as parent for layout parameters but not attached; handleResult
        // adds it as a header when needed.
        bannerView = getActivity().getLayoutInflater().inflate(R.layout.item_music_lib_recommend_banner, listView, false);
        //初始化banner
        banner = (Banner) bannerView.findViewById(R.id.item_music_lib_rec_banner);

        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_no_network_lay);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_loading_lay);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        //获取intent的分类id，并赋值
        if (getActivity() != null && getActivity().getIntent() != null) {
            // Any value other than "0", including null when the extra is absent, selects the class
            // request.
            albumId = getActivity().getIntent().getStringExtra("XIAOKAXIU_PUSH_ALBUM_ID");
        }

        if (albums == null) {
            albums = new ArrayList<>();
        }
        adapter = new AlbumGridAdapter(activity, albums);
        listView.setAdapter(adapter);


        // The first load is delayed 500 ms and started through the list's own refresh state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        }, 500);

    }

    @Override
    protected void initData() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page 1 and clears loading, so it goes out even while another
                // request is open; the older answer is then ignored by the task identity check.
                page = 1;
                loading = false;
                loadAlbums();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: total 45, limit 20 gives totalPages 3. After pages 1 to 3 have loaded,
                // page is 4 and onRefreshComplete is called instead of a request.
                if (totalPages >= page) {
                    loadAlbums();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });

        //设置banner的点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks do nothing without a context or before showBanner has filled bannerItems.
                if (getContext() == null) {
                    return;
                }
                if (bannerItems != null) {
                    String linkType = "";
                    String linkDesc = "";
                    String title = "";
                    int size = bannerItems.size();
                    // Click positions are one above the bannerItems index, so position 1 maps to
                    // entry 0. A position outside the list still opens AppPushActivity, with empty
                    // link values.
                    position--;
                    if (position < size && position >= 0) {
                        linkType = bannerItems.get(position).t;
                        linkDesc = bannerItems.get(position).d;
                        title = bannerItems.get(position).title;
                    }

                    AppPushActivity.start(getContext(),linkType, linkDesc , "");
                    // The clicked entry's title, or an empty string, is recorded under
                    // MusicLibCategoryAlbumBanner.
                    AnalyticsHelper.recordEvent(getContext(), "MusicLibCategoryAlbumBanner", title);
                }
            }
        });

        //初始化无网络视图状态
        if (noNetworkLayout != null) {
            // The panel starts hidden; tapping it hides it again and restarts the list's refresh.
            noNetworkLayout.setVisibility(View.GONE);
            noNetworkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noNetworkLayout != null) {
                        noNetworkLayout.setVisibility(View.GONE);
                    }
                    listView.prepareForRefresh();
                    listView.onRefresh();
                }
            });
        }

        //初始化加载视图状态
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 根据分类id判断要询问专辑还是热门专辑
     */
    private void loadAlbums() {
        // Comparing from the literal lets a null albumId reach the class request instead of
        // throwing.
        if ("0".equals(albumId)) {
            loadHotAlbums();
        } else {
            loadClassAlbums();
        }
    }

    /**
     * 热门专辑询问
     */
    private void loadHotAlbums() {
        if (!loading) {
            loading = true;
            Map<String, String> parameters = new HashMap<>();
            // limit is fixed at 20 here; totalPages still uses the limit returned with each
            // answer.
            parameters.put("page", StringConvertUtils.valueOf(page));
            parameters.put("limit", "20");
            hotAlbumsTask = new AlbumListRequest();
            hotAlbumsTask.send(new HttpRequest.ResponseListener() {
                @Override
                public void onRequestDone(HttpRequest apiRequest) {
                }

                @Override
                public void onRequestResult(HttpRequest apiRequest, RequestState apiResponse) {
                    // An answer from a replaced request is dropped before it touches loading or
                    // the list.
                    if (apiRequest != hotAlbumsTask) {
                        return;
                    }
                    loading = false;
                    listView.onRefreshComplete();
                    // Only a null payload leads to the no-network panel; a payload with an empty
                    // album list goes through handleResult.
                    if (apiResponse.payload == null) {
                        listView.setVisibility(View.GONE);
                        setNoNetworkVisible(true);
                        apiResponse.openLocation(activity.getApplicationContext());
                    } else {
                        handleResult(apiRequest, apiResponse);
                    }
                }
            }, parameters).execute();
        }

    }

    /**
     * 某分类专辑询问
     */
    private void loadClassAlbums() {
        if (!loading) {
            loading = true;
            Map<String, String> parameters = new HashMap<>();
            parameters.put("page", StringConvertUtils.valueOf(page));
            // classid carries albumId as given, alongside page and limit.
            parameters.put("classid", albumId);
            parameters.put("limit", "20");
            classAlbumsTask = new AlbumInfoRequest();
            classAlbumsTask.send(new HttpRequest.ResponseListener() {
                @Override
                public void onRequestDone(HttpRequest apiRequest) {

                }

                @Override
                public void onRequestResult(HttpRequest apiRequest, RequestState apiResponse) {
                    if (apiRequest != classAlbumsTask) {
                        return;
                    }
                    loading = false;
                    listView.onRefreshComplete();
                    if (apiResponse.payload == null) {
                        listView.setVisibility(View.GONE);
                        setNoNetworkVisible(true);
                        apiResponse.openLocation(activity.getApplicationContext());
                    } else {
                        handleResult(apiRequest, apiResponse);
                    }
                }
            }, parameters).execute();
        }

    }


    /***
     * 处理专辑询问后的Response
     * 如果是第一页，则清除列表重新添加。
     * 如果返回空 则特殊处理
     */
    private void handleResult(HttpRequest apiRequest, RequestState apiResponse) {

        // The callers only pass answers with a non-null payload, so albumsModel is used below
        // without a null check; a null pageInfo leaves totalPages at its last value.
        MusicLibHotAlbumsCategoryModel albumsModel = (MusicLibHotAlbumsCategoryModel) apiResponse.payload;
        PagedResponse pageInfo = (PagedResponse) apiResponse.pageInfo;
        if (pageInfo != null) {
            // Example: total 60 and limit 20 give exactly 3 pages, while total 61 rounds up to 4.
            totalPages = (int) Math.ceil(pageInfo.getTotal() * 1.0 / pageInfo.getLimit() * 1.0);
        }
        // A first page empties the list before appending; an empty first page shows the no-network
        // panel instead of an empty list.
        if (apiRequest.isFirstPage()) {
            albums.clear();

            if (albumsModel != null && albumsModel.getListAlbumsModel() != null && albumsModel.getListAlbumsModel().size() > 0) {
                //显示列表，隐藏无网面板
                listView.setVisibility(View.VISIBLE);
                setNoNetworkVisible(false);
            } else {
                //隐藏列表，显示无网面板
                listView.setVisibility(View.GONE);
                setNoNetworkVisible(true);
            }
        }

        //当第一次或者翻页，存在数据
        if (albumsModel.getListAlbumsModel() != null && albumsModel.getListAlbumsModel().size() > 0) {
            albums.addAll(albumsModel.getListAlbumsModel());//必须用addall，不能重新指向
            adapter.notifyDataSetChanged();
        }

        //根据banner显示，添加或删除
        if (albumsModel.getListAdvItemModel() != null && albumsModel.getListAdvItemModel().size() > 0) {
            showBanner(albumsModel.getListAdvItemModel());
            // A header count of 1 is taken to mean the banner is absent and more than 1 that it is
            // present, so the banner view is added at most once and removed when an answer has no
            // banner items.
            if (listView.getHeaderViewsCount() == 1) {
                listView.addHeaderView(bannerView);
            }
        } else {
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(bannerView);
            }
        }

        // page advances on every handled answer, even one with no albums.
        page++;
    }


    /**
     * 显示banner
     */
    private void showBanner(List<AdvItemModel> advItems) {
        // Entries that are null or have an empty image are skipped in both lists, so bannerItems
        // and the shown images share order and indexes.
        List<BannerModel> bannerData = new ArrayList<>();
        // bannerItems keeps only the entries shown below. Click positions index into this list.
        bannerItems = new ArrayList<>();
        for (int i = 0; i < advItems.size(); i++) {
            AdvItemModel advItem = advItems.get(i);
            BannerModel bannerModel = new BannerModel();
            if (advItem != null && !CommonStringUtils.isEmpty(advItem.getImg())) {
                bannerItems.add(advItem);
                bannerModel.setCornerMark(advItem.getIf_ad());
                bannerModel.setImageUrl(advItem.getImg());
                bannerData.add(bannerModel);
            }
        }
        // If no entry has an image the banner is not reconfigured or restarted, though
        // handleResult still attaches it as a header.
        if (bannerData.size() != 0) {
            //设置banner样式
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new FrescoImageLoader());
            //设置图片集合
            banner.setImages(bannerData);
            //设置轮播时间
            banner.isAutoPlay(true);
            // Slides advance every 6000 ms while auto-play is on.
            banner.setDelayTime(6000);

            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    //设置无网面板的显示状态
    private void setNoNetworkVisible(boolean isSet) {
        // Does nothing when the panel view was not found in the layout.
        if (noNetworkLayout != null) {
            if (isSet) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                noNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event is recorded on every resume, not only the first.
        AnalyticsHelper.recordEvent(activity, "MusicLibCategoryAlbumOpend", "MusicLibCategoryAlbumOpend");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either request type may have been created, depending on albumId, so both are checked and
        // cancelled.
        if (hotAlbumsTask != null) {
            hotAlbumsTask.cancelRequest();
        }
        if (classAlbumsTask != null) {
            classAlbumsTask.cancelRequest();
        }
    }


}

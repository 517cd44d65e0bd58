/*
 * Shows a star page made of a header (a top image and a list of stars) above a two-column
 * staggered video grid, all filled from one StarPageConfigRequest. initListeners builds the
 * adapter and the header, then calls autoRefresh; this reaches onRefreshBegin through the
 * PtrHandler set in initData, and onRefreshBegin sends the request. On success onRequestResult
 * replaces headStars and videos in place, sets the top image and rebuilds the share data. The
 * share button only opens SharePopActivity once starModel has been loaded.
 */
package com.yixia.xiaokaxiu.controllers.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.StarModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import android.support.v7.widget.StaggeredGridLayoutManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.RequestState;
import unnamed.StarChartAdapter;
import unnamed.StarPageConfigRequest;
import unnamed.VideoListStarAdapter;

/**
 * 明星参加页面
 */

public class StarActivity extends SXBaseActivity implements PtrHandler ,View.OnClickListener {

    private ImageButton shareButton;//分享按钮
    private SimpleDraweeView topImage;//头图
    private RecyclerView recyclerView;
    private PullToRefreshFrameLayout refreshLayout;
    private List<VideoModel> videos = new ArrayList<>();//视频列表
    /**
     * The number of columns in the staggered grid.
     */
    private int spanCount = 2;
    private VideoListStarAdapter videoAdapter;
    private Resources resources ;
    private StarModel starModel;
    private ShareModel shareModel;

    /**
     * The same list object is given to headAdapter, so it is refreshed with clear and addAll
     * rather than being replaced.
     */
    private List<StarModel.MListBean> headStars = new ArrayList<>();//明星头部列表
    private StarChartAdapter headAdapter;

    private View headerView;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.star_layout);
        super.initTopNav();
        resources = getResources();
        finishActivityWith(StarActivity.class,this);

        leftImageButton.setImageResource(R.drawable.back_btn);
        shareButton = (ImageButton) findViewById(R.id.event_share_ibtn);
        shareButton.setVisibility(View.VISIBLE);
        AnalyticsHelper.recordEvent(StarActivity.this, "OpenStarPage", "OpenStarPage");

        refreshLayout = (PullToRefreshFrameLayout) findViewById(R.id.pull_to_refresh_frame_layout);
        recyclerView = (RecyclerView) findViewById(R.id.star_recycler_view);

    }

    @Override
    protected void initViews() {
        setTitle(resources.getString(R.string.star_page_title));
    }

    @Override
    protected void initData() {
        shareButton.setOnClickListener(this);
        refreshLayout.setPtrHandler(this);
    }

    /**
     * Builds the grid and its header, then starts the first load. autoRefresh depends on the
     * PtrHandler that initData has already set.
     */
    @Override
    protected void initListeners() {
        if(shareModel==null) {
            shareModel = new ShareModel();
        }
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        videoAdapter = new VideoListStarAdapter(this, videos);
        headerView = createHeaderView(videoAdapter);
        if (headerView != null) {
            videoAdapter.addHeaderView(headerView);
        }
        recyclerView.setAdapter(videoAdapter);

        refreshLayout.autoRefresh();//第一次进入页面，请求明星数据

    }

    /**
     * The header is inflated against the RecyclerView's parent without being attached, so that it
     * gets that parent's layout params. It returns null when the adapter or context is null, and
     * then no header is added.
     */
    private View createHeaderView(VideoListStarAdapter videoAdapter) { // 创建列表头部视图
        View view = null;
        if (videoAdapter != null && context != null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_star_contenthead, (ViewGroup) recyclerView.getParent(), false);

            ListView headList = (ListView) view.findViewById(R.id.star_head_list);
            topImage = (SimpleDraweeView) view.findViewById(R.id.star_head_top_img);
            LinearLayout starMoreStarsParent = (LinearLayout) view.findViewById(R.id.star_more_stars_parent);
            starMoreStarsParent.setOnClickListener(this);
            headAdapter = new StarChartAdapter((Activity) context, headStars,0);
            headList.setAdapter(headAdapter);

        }
        return view;
    }

    /**
     * Left empty so that no loading view from the base class appears; the pull-to-refresh header
     * shows the progress.
     */
    @Override
    protected void showLoading(Context context) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the content is already scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        requestStarDetail();//请求明星数据
    }

    private void requestStarDetail() {

        new StarPageConfigRequest().send(this).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);

        // The refresh indicator is stopped for every result, whether it succeeded or failed.
        refreshLayout.refreshComplete();

        if (!state.isSuccess()) {
            // On failure openLocation is called only when storageMode is not 0; the page keeps
            // whatever it showed before.
            if (state.storageMode != 0) {
                state.openLocation(context.getApplicationContext());
            }

        } else {

            if (request instanceof StarPageConfigRequest) {

                //获取明星数据成功
                starModel = (StarModel) state.payload;
                if (starModel != null) {

                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    // Cleared and refilled in place, because the adapters were built over these
                    // list objects.
                    headStars.clear();
                    headStars.addAll(starModel.getM_list());
                    headAdapter.notifyDataSetChanged();

                    String top_url = starModel.getTop_url();
                    FrescoImageHelper.setUrl(topImage, top_url);//头图

                    videos.clear();
                    videos.addAll(starModel.getV_list());
                    // videos is refilled in place and then passed to setNewData again.
                    videoAdapter.setNewData(videos);

                    //初始化分享数据
                    StarModel.ShareBean shareBean = starModel.getShareBean();
                    // shareModel is replaced only when the payload has a share block; otherwise
                    // the earlier one is kept.
                    if (shareBean != null) {
                        shareModel = new ShareModel();
                        shareModel.setCover(starModel.getCover());
                        shareModel.setTitle(shareModel.getTitle());
                        shareModel.setWeibo(shareBean.getWeibo_other());
                        shareModel.setWeixin(shareBean.getWeixin_other());
                        shareModel.setWeixinCircle(shareBean.getWeixinCircle_other());
                        shareModel.setqZone(shareBean.getQZone_other());
                        shareModel.setQq(shareBean.getQq_other());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_top_nav_left: // 返回
                finish();
                break;
            case R.id.star_more_stars_parent: // 点击更多跳转到明星榜单页面
                startActivity(new Intent(this, StarChartsActivity.class));
                break;
            case R.id.event_share_ibtn://分享明星活动
                shareStar();
                break;
            default:
                break;
        }
    }

    /**
     * 分享明星
     */
    public void shareStar() {
        // Does nothing until starModel has been loaded. It then sets share type 3, the cover, the
        // title and a fixed H5 URL, and passes the model as the "share_model" extra.
        if(shareModel==null){
            shareModel = new ShareModel();
        }
        if(starModel!=null) {

            shareModel.setShare_type(3);
            shareModel.setCover(starModel.getCover());
            shareModel.setTitle(starModel.getTitle());
            shareModel.setShare_h5_url("http://m.share.example/star.html");

            Intent intent = new Intent(this, SharePopActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
            AnalyticsHelper.recordEvent(StarActivity.this, "StarPageShareClick", "StarPageShareClick");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the header adapter unregister its receiver when the page is destroyed.
        if (headAdapter != null) {
            headAdapter.unregisterAttentionReceiver();
        }
    }
}

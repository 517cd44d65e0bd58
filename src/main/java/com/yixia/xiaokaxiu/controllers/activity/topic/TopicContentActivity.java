/*
 * Shows one topic's page: a header with title, banner, description and creator avatar above a
 * pull-to-refresh, load-more list of the topic's videos in two orderings, latest and hot. initData
 * reads the topic id from the intent and sends TopicDetailTask. onRequestResult binds the header
 * and, on the first detail result only, builds both adapters and starts a refresh of the latest
 * list. After that, the refresh and load-more listeners send NewVideosTask or HotVideosTask
 * depending on currentTab, and each reply is added to the rows behind the matching adapter while
 * that tab's page counter advances. The sort switch changes currentTab and posts to
 * tabSwitchHandler, which swaps adapters and reloads an empty tab.
 */
package com.yixia.xiaokaxiu.controllers.activity.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.menu.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TopicDetailTask;
import unnamed.HotVideosTask;
import unnamed.NewVideosTask;
import unnamed.CommonStringUtils;
import unnamed.FrescoImageHelper;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.PagedResponse;
import unnamed.StringConvertUtils;
import unnamed.AnalyticsHelper;
import unnamed.TopicContentPopup;
import unnamed.TopicVideoAdapter;

/**
 * 话题内容
 */
public class TopicContentActivity extends SXBaseActivity {
    private TextView titleText;
    private SimpleDraweeView bannerView;
    private VImageView creatorAvatar;
    private TextView creatorNameText;
    private Button joinButton;
    private TextView descText;
    private SwitchButton sortSwitch;
    private PullAndLoadListView listView;
    private ImageButton backButton;
    private ImageButton shareButton;

    // data section
    private long topicId;
    /**
     * Null until TopicDetailTask returns; the load methods and the share, profile and popup
     * actions do nothing while it is null.
     */
    private TopicContentModle topicInfo;

    /**
     * Lists handed to the request tasks; after each reply they are cleared and refilled with only
     * that page's videos, unlike hotVideos and latestVideos.
     */
    private List<VideoModel> hotVideoList;
    private List<VideoModel> latestVideoList;
    /**
     * Accumulated rows shown by the adapters, created in setupAdapters, so they stay null until
     * the first topic detail arrives; tabSwitchHandler and onRequestResult check for that.
     */
    private ArrayList<VideoModel> hotVideos;
    private ArrayList<VideoModel> latestVideos;
    private TopicVideoAdapter hotAdapter;
    private TopicVideoAdapter latestAdapter;
    /**
     * Built in onRequestResult from the detail's share block, or created empty in shareTopic when
     * no share block came.
     */
    private ShareModel shareModel;

    /**
     * Total page counts from the last paged reply; starting at 1 lets the first load-more through
     * before any reply has set them.
     */
    protected int hotTotalPages = 1;
    protected int latestTotalPages = 1;
    /**
     * Next page number to request per tab: reset to 1 on refresh, incremented after each page is
     * added, so after pages 1 and 2 have loaded it holds 3.
     */
    protected int hotPage = 1;
    protected int latestPage = 1;

    // 0: 最新, 1: 热门
    private int currentTab = 0;
    /**
     * Guards setupAdapters so a later detail reply only rebinds the header instead of recreating
     * the adapters and dropping loaded videos.
     */
    private boolean firstLoad = true;
    private TopicContentPopup joinPopup;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_topic_content);
        finishActivityWith(TopicActivity.class, this);
        /*创建listview的头布局*/
        listView = (PullAndLoadListView) findViewById(R.id.topic_content_videolistview);
        // The header is inflated with the list as parent but not attached, because AdapterView
        // rejects addView; it is then given AbsListView params and added with addHeaderView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        View headerview = getLayoutInflater().inflate(R.layout.activity_topic_content_header, listView, false);
        headerview.setLayoutParams(layoutParams);
        //将头视图添加到ListView当中
        listView.addHeaderView(headerview);

        // header view of listview
        backButton = (ImageButton) findViewById(R.id.topic_content_back);
        shareButton = (ImageButton) findViewById(R.id.topic_content_share_ibtn);
        titleText = (TextView) findViewById(R.id.topic_content_title);
        bannerView = (SimpleDraweeView) findViewById(R.id.topic_content_banner);
        creatorAvatar = (VImageView) findViewById(R.id.topic_creator_avatar);
        creatorNameText = (TextView) findViewById(R.id.topic_creator_name);
        joinButton = (Button) findViewById(R.id.topic_content_join_btn);
        descText = (TextView) findViewById(R.id.topic_content_desc_txt);
        sortSwitch = (SwitchButton) findViewById(R.id.topic_content_btn_switch);
    }

    /**
     * Overridden with an empty body, so calls to showLoading do nothing on this screen.
     */
    @Override
    protected void showLoading(Context context) {
    }

    @Override
    protected void initViewState() {
        sortSwitch.setSelected(false);
    }

    @Override
    protected void initData() {
        topicId = StringConvertUtils.parseLong(getIntent().getExtras().getString("d"));
        // A parsed id of zero is treated as no topic and closes the screen.
        if (topicId == 0) {
            finish();
        }
        loadTopic(topicId);
    }

    /**
     * Fills the header from topicInfo. Banner and description are set and made visible only when
     * their text is non-empty, so otherwise those views keep their layout state; avatar and name
     * likewise change only when present.
     */
    private void bindTopicInfo() {
        if (topicInfo != null) {
            titleText.setText(topicInfo.getTopic());
            if (CommonStringUtils.isNotEmpty(topicInfo.getCover())) {
                FrescoImageHelper.setUrl(bannerView, topicInfo.getCover());
                bannerView.setVisibility(View.VISIBLE);
            }

            if (CommonStringUtils.isNotEmpty(topicInfo.getDesc())) {
                descText.setText(topicInfo.getDesc());
                descText.setVisibility(View.VISIBLE);
            }

            if (topicInfo.getMember() != null) {
                TopicContentModle.MemberBean member = topicInfo.getMember();

                if (CommonStringUtils.isNotEmpty(member.getAvatar())) {
                    creatorAvatar.getSimpleDraweeView().setImageURI(Uri.parse(member.getAvatar()));
                }

                if (CommonStringUtils.isNotEmpty(member.getNickname())) {
                    creatorNameText.setText(member.getNickname());
                }
                //认证信息
                creatorAvatar.setVtype(member.getMtype(), 3);
                //会员等级
                creatorAvatar.setHeadCover(member.getIntegral());
            }
        }
    }

    /**
     * Needs topicInfo for the title, which is why it runs only after the first detail reply. Each
     * adapter wraps its own row list; the latest adapter is shown first, and prepareForRefresh
     * followed by onRefresh puts the list into its refresh state so the refresh listener loads
     * page 1 of the latest videos.
     */
    private void setupAdapters() {
        setTitle(topicInfo.getTopic());
        hotVideos = new ArrayList<>();
        latestVideos = new ArrayList<>();
        hotAdapter = new TopicVideoAdapter(this, hotVideos);
        latestAdapter = new TopicVideoAdapter(this, latestVideos);
        listView.setAdapter(latestAdapter);
        listView.prepareForRefresh();
        listView.onRefresh();
        // Kept at 0 so the tab matches the adapter just set.
        currentTab = 0;
    }


    @Override
    protected void initListener() {

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        creatorAvatar.setOnClickListener(this);
        sortSwitch.setOnCheckedChangeListener(sortChangeListener);
        // Pull-to-refresh restarts the active tab at page 1; without topicInfo there is nothing to
        // request, so the spinner is stopped at once.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
//            pulltorefreshListview设置refreshlistner
            @Override
            public void onRefresh() {
//                调用加载数据
                if (topicInfo == null) {
                    listView.onRefreshComplete();
                } else if (currentTab == 1) {
                    // Page 1 goes to the task and into the page parameter; onRequestResult clears
                    // the old rows when request.isFirstPage() is true.
                    hotPage = 1;
                    loadHotVideos();
                } else {
                    latestPage = 1;
                    // 加载最新视频数据
                    loadLatestVideos();
                }
            }
        });

        // Requests the next page only while its number does not exceed the total; for example
        // total 45 with limit 20 gives 3 pages, so once page 3 has loaded hotPage is 4 and
        // load-more just stops the spinner.
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
//            设置加载更多
            @Override
            public void onLoadMore() {
                if (currentTab == 1) {
                    if (hotTotalPages >= hotPage) {
                        loadHotVideos();
                    } else {
                        listView.onRefreshComplete();
                    }
                } else {
                    if (latestTotalPages >= latestPage) {
                        loadLatestVideos();
                    } else {
                        listView.onRefreshComplete();
                    }
                }
            }

        });
    }
//加载热门视频
    protected void loadHotVideos() {
        // Sets currentTab to 1 even when topicInfo is null, then sends the current hotPage with
        // the topic's id and name; the reply is handled in onRequestResult's HotVideosTask branch.
        currentTab = 1;
        if (topicInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page", StringConvertUtils.valueOf(hotPage));
            params.put("topicid", topicInfo.getTopicid());
            params.put("topic", topicInfo.getTopic());
            if (hotVideoList == null) {
                hotVideoList = new ArrayList<>();
            }
            HotVideosTask task = new HotVideosTask(hotVideoList, hotPage);
            task.send(this, params).execute();
        }
    }
//     加载最新视频
    protected void loadLatestVideos() {
        // Mirror of loadHotVideos for the latest tab, using latestPage and latestVideoList.
        currentTab = 0;
        if (topicInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page", StringConvertUtils.valueOf(latestPage));
            params.put("topicid", topicInfo.getTopicid());
            params.put("topic", topicInfo.getTopic());
            if (latestVideoList == null) {
                latestVideoList = new ArrayList<>();
            }
            NewVideosTask task = new NewVideosTask(latestVideoList, latestPage);
            task.send(this, params).execute();
        }
    }
//    加载话题
    protected void loadTopic(long topicid) {
        // Only the topic id is sent; the reply comes back to onRequestResult as a TopicDetailTask.
        Map<String, String> params = new HashMap<>();
        params.put("topicid", StringConvertUtils.valueOf(topicid));
        TopicDetailTask task = new TopicDetailTask();
        task.send(this, params).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_content_back:
                finish();
                break;
            case R.id.topic_content_share_ibtn:
                shareTopic();
                break;
            case R.id.topic_content_join_btn:   // 话题点击
                // Each tap builds a new popup whose listener opens one of three recording screens,
                // passing the topic name and, for the first, also the topic's music list and id.
                // It slides the screen in from the bottom and dismisses the popup; with no
                // topicInfo a choice does nothing and the popup stays open.
                joinPopup = new TopicContentPopup(this, getWindow(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.activity_topic_duizui_tv:
                                if (topicInfo != null) {
                                    startActivity(new Intent(TopicContentActivity.this.context,
                                                    MediaRecorderActivity.class).putExtra("all_musics",
                                                    topicInfo.all_musics).putExtra("topicid",
                                                    StringConvertUtils.valueOf(topicInfo.getTopicid())).putExtra("APP_AWAKE_RECORD_TOPIC",
                                                    StringConvertUtils.valueOf(topicInfo.getTopic()))
                                    );
                                    TopicContentActivity.this.overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                    joinPopup.dismiss();
                                }
                                break;
                            case R.id.activity_topic_yuanchuang_tv: // 原创
                                if (topicInfo != null) {
                                    startActivity(new Intent(TopicContentActivity.this.context, OriginalRecorderActivity.class)
                                            .putExtra("APP_AWAKE_RECORD_TOPIC",
                                                    StringConvertUtils.valueOf(topicInfo.getTopic())));
                                    TopicContentActivity.this.overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                    joinPopup.dismiss();
                                }
                                break;
                            case R.id.activity_topic_fullscreen_tv:
                                if (topicInfo != null) {
                                    startActivity(new Intent(TopicContentActivity.this.context, ShakeMusicLibActivity.class)
                                            .putExtra("APP_AWAKE_RECORD_TOPIC",
                                                    StringConvertUtils.valueOf(topicInfo.getTopic())));
                                    TopicContentActivity.this.overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                    joinPopup.dismiss();
                                    //统计活动页面点击黄卡数量
                                    AnalyticsHelper.recordEvent(context ,"HuangKaEntryTimes","eventAndTopic");
                                }
                                break;
                        }

                    }
                });
                joinPopup.showAtBottom(v);
                break;
            // Opens the creator's profile only when member data exists, passing id, avatar and
            // nickname converted to strings.
            case R.id.topic_creator_avatar:
                if (topicInfo != null && topicInfo.getMember() != null) {
                    Intent intent = new Intent(TopicContentActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(topicInfo.getMember().getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(topicInfo.getMember().getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(topicInfo.getMember().getNickname()));
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Does nothing until topicInfo has loaded. It keeps the share texts copied in onRequestResult
     * and adds id, type codes, small cover, topic name and a web page address formatted with the
     * topic id, then hands the model to SharePopActivity.
     */
    public void shareTopic() {
        if (shareModel == null) {
            shareModel = new ShareModel();
        }
        if (topicInfo != null) {
            shareModel.setId(topicInfo.getTopic());
            shareModel.setType(1);
            shareModel.setShare_type(2);
            shareModel.setCover(topicInfo.getSmallcover());
            shareModel.setTopic(topicInfo.getTopic());
            shareModel.setShare_h5_url(String.format("http://m.share-site.example/topic/%s.html", topicInfo.getTopicid()));
            Intent intent = new Intent(TopicContentActivity.this, SharePopActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
        }
    }

    /**
     * Handles replies for all three tasks. When state.isStorageMode() is false the payload is not
     * used: openLocation runs if storageMode is non-zero, and the refresh spinner is stopped.
     * Otherwise the payload is cast according to the request's class.
     */
    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        if (!state.isStorageMode()) {
            if (state.storageMode != 0) {
                state.openLocation(context.getApplicationContext());
            }
            listView.onRefreshComplete();
        } else {
            // A null topic closes the screen. Otherwise the share texts go into a new ShareModel,
            // the header is bound and, on the first reply only, the adapters are created, which
            // starts the first video load.
            if (request instanceof TopicDetailTask) {
                topicInfo = (TopicContentModle) state.payload;
                if (topicInfo == null) {
                    finish();
                    return;
                }
                TopicContentModle.ShareBean share = topicInfo.getShare();
                if (share != null) {
                    shareModel = new ShareModel();
                    shareModel.setWeibo(share.getWeibo_other());
                    shareModel.setWeixin(share.getWeixin_other());
                    shareModel.setWeixinCircle(share.getWeixinCircle_other());
                    shareModel.setqZone(share.getQZone_other());
                    shareModel.setQq(share.getQq_other());
                }
                bindTopicInfo();
                if (firstLoad) {
                    setupAdapters();
                    firstLoad = false;
                }
            }
            if (request instanceof NewVideosTask) {
                List<VideoModel> videos = (List<VideoModel>) state.payload;
                PagedResponse response = (PagedResponse) state.pageInfo;
                // Pages are total divided by limit, rounded up: total 45 and limit 20 give 2.25,
                // so 3 pages. Multiplying by 1.0 forces floating-point division so the remainder
                // is not lost before the ceiling.
                double pagesize = response.getTotal() * 1.0 / response.getLimit();
                latestTotalPages = (int) Math.ceil(pagesize * 1.0);
                // The adapters exist only after setupAdapters; a reply that arrives earlier only
                // stops the spinner. Page 1 replaces the rows, later pages append, and latestPage
                // moves on to the next page to request.
                if (latestVideos != null && latestAdapter != null) {
                    if (request.isFirstPage()) {

                        latestVideos.clear();
                    }
                    latestVideos.addAll(videos);
                    latestPage++;
                    latestAdapter.notifyDataSetChanged();
                    if (latestVideoList == null)
                        latestVideoList = new ArrayList<>();
                    // Leaves latestVideoList holding only this page's videos, not the accumulated
                    // rows.
                    latestVideoList.clear();
                    latestVideoList.addAll(videos);
                }
                listView.onRefreshComplete();

            } else if (request instanceof HotVideosTask) {
                // Same handling as the latest branch, applied to the hot rows, adapter and
                // counters.
                List<VideoModel> videos = (List<VideoModel>) state.payload;

                PagedResponse response = (PagedResponse) state.pageInfo;
                double pagesize = response.getTotal() * 1.0 / response.getLimit();
                hotTotalPages = (int) Math.ceil(pagesize * 1.0);
                if (hotVideos != null && hotAdapter != null) {
                    if (request.isFirstPage()) {
                        hotVideos.clear();
                    }
                    hotVideos.addAll(videos);
                    hotPage++;
                    hotAdapter.notifyDataSetChanged();
                    if (hotVideoList == null)
                        hotVideoList = new ArrayList<>();
                    hotVideoList.clear();
                    hotVideoList.addAll(videos);
                }
                listView.onRefreshComplete();
            }
        }
    }


    /**
     * Checked selects the latest tab (0) and unchecked selects hot (1). currentTab is set
     * immediately, so refresh and load-more already target the new tab before tabSwitchHandler swaps the
     * adapter.
     */
    public SwitchButton.OnCheckedChangeListener sortChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked) {
                currentTab = 0;
                tabSwitchHandler.sendEmptyMessage(1);
            } else {
                currentTab = 1;
                tabSwitchHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the adapter swaps below run there. Message 1 shows the latest list and 2 the hot list.
     */
    @SuppressLint("HandlerLeak")
    private Handler tabSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before setupAdapters both lists are null, so a toggle then only changes currentTab.
            if (latestVideos == null || hotVideos == null) {
                return;
            }
            boolean dataisempty = false;
            switch (msg.what) {
                case 1:
                    listView.setAdapter(latestAdapter);
                    dataisempty = latestVideos.size() > 0 ? false : true;
                    break;
                case 2:
                    listView.setAdapter(hotAdapter);
                    dataisempty = hotVideos.size() > 0 ? false : true;
                    break;
            }
            // An empty list after the swap is refreshed so the newly shown tab loads page 1; a
            // filled one keeps its rows and page counter.
            if (dataisempty) {
                listView.prepareForRefresh();
                listView.onRefresh();
            }

        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }
}

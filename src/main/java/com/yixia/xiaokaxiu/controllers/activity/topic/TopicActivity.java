/*
 * Shows one topic's detail page: a header with title, banner, description and creator, above a
 * pager of two video lists that are both TopicVideoListFragment, type 0 for newest and type 1 for
 * popular. initListeners reads the topic id from the intent extra "d" and calls requestTopic,
 * whose callback stores the returned TopicContentModle, hands it to both list fragments, builds
 * share data and fills the header. The join button, share button and creator avatar all act on
 * that stored model and launch nothing while it is still null. Pull-to-refresh, through fields
 * inherited from TopicEventBaseActivity, resets the visible list's layout manager and refetches
 * the topic only if none has loaded yet.
 */
package com.yixia.xiaokaxiu.controllers.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.event.RockEventMusicListActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.view.VImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.RequestState;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.AnalyticsHelper;
import unnamed.TopicContentPopup;
import unnamed.TopicDetailTask;
import unnamed.TopicVideoListFragment;

public class TopicActivity extends TopicEventBaseActivity {

    private ImageButton backButton;
    private ImageButton shareButton;

    /**
     * Rebuilt on every join tap that reaches the popup branch; its click listener dismisses it
     * after launching the chosen option.
     */
    private TopicContentPopup popup;//合拍弹框
    private TextView titleText;
    private SimpleDraweeView bannerImage;

    private VImageView creatorAvatar;//创建人头像
    private TextView creatorNameText;
    private Button joinButton;
    private TextView descText;

    private TopicVideoListFragment newVideoFragment;
    private TopicVideoListFragment hotVideoFragment;

    private TopicDetailTask detailTask;
    /**
     * Filled from the response's share section when present; otherwise shareTopic creates an empty
     * one on demand.
     */
    private ShareModel shareModel; // 活动分享

    /**
     * Parsed from the intent; a value of 0 closes the screen. Kept so pull-to-refresh can retry
     * the same topic.
     */
    private long topicId;
    private TopicContentModle topicContent;

    /**
     * Cleared after the first successful response so setTitle runs once, while later responses
     * still refresh the header.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_topic);
        finishActivityWith(TopicActivity.class, this);

        backButton = (ImageButton) findViewById(R.id.topic_content_back);
        shareButton = (ImageButton) findViewById(R.id.topic_content_share_ibtn);
        titleText = (TextView) findViewById(R.id.topic_content_title);
        bannerImage = (SimpleDraweeView) findViewById(R.id.topic_content_banner);
        creatorAvatar = (VImageView) findViewById(R.id.topic_creator_avatar);
        creatorNameText = (TextView) findViewById(R.id.topic_creator_name);
        joinButton = (Button) findViewById(R.id.topic_content_join_btn);
        descText = (TextView) findViewById(R.id.topic_content_desc_txt);

        // These four are assigned into fields inherited from TopicEventBaseActivity; this class
        // later uses refreshLayout to stop the refresh indicator.
        refreshLayout = (PullToRefreshFrameLayout) findViewById(R.id.pull_to_refresh_frame_layout);
        appBar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tabIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void showLoading(Context context) {
        // 什么都不需要显示
    }

    @Override
    protected void initViews() {
        // 什么都不需要
    }

    @Override
    protected void initListeners() {
        // Both lists use the same fragment class and differ only in the video type set on them.
        // They go into the inherited fragments map under page indices 0 and 1, the same values
        // onRefreshBegin compares with selectedPage, before super.initListeners() is called.
        newVideoFragment = new TopicVideoListFragment();
        hotVideoFragment = new TopicVideoListFragment();
        newVideoFragment.setVideoType(0);
        hotVideoFragment.setVideoType(1);

        fragments.put(0, newVideoFragment);
        fragments.put(1, hotVideoFragment);
        super.initListeners();

        // The id arrives as a string extra under the key "d".
        topicId = StringConvertUtils.parseLong(getIntent().getExtras().getString("d"));
        if (topicId == 0) finish();
        requestTopic(topicId);
    }

    // 填充合拍信息
    private void fillTopicInfo() {
        // Does nothing until a response has stored topicContent. The title is always set, while
        // banner and description are made visible only when their strings are non-empty, so empty
        // values leave those views as the layout defines them; creator fields are skipped when the
        // response has no member.
        if (topicContent != null) {
            // title
            titleText.setText(topicContent.getTopic());
            // cover
            if (CommonStringUtils.isNotEmpty(topicContent.getCover())) {
                FrescoImageHelper.setUrl(bannerImage, topicContent.getCover());
                bannerImage.setVisibility(View.VISIBLE);
            }
            // desc
            if (CommonStringUtils.isNotEmpty(topicContent.getDesc())) {
                descText.setText(topicContent.getDesc());
                descText.setVisibility(View.VISIBLE);
            }
            // member info
            if (topicContent.getMember() != null) {
                TopicContentModle.MemberBean mb = topicContent.getMember();
                // avatar
                if (CommonStringUtils.isNotEmpty(mb.getAvatar())) {
                    creatorAvatar.getSimpleDraweeView().setImageURI(Uri.parse(mb.getAvatar()));
                }
                // nickname
                if (CommonStringUtils.isNotEmpty(mb.getNickname())) {
                    creatorNameText.setText(mb.getNickname());
                }
                // The creator's member type and integral are passed to the avatar view whether or
                // not an avatar URL or nickname was present.
                creatorAvatar.setVtype(mb.getMtype(), 3);
                creatorAvatar.setHeadCover(mb.getIntegral());
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // All clicks are dispatched by view id in onClick.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        creatorAvatar.setOnClickListener(this);
    }

    protected void requestTopic(long topicid) {

        // The topic id is sent as the single request parameter "topicid".
        Map<String, String> params = new HashMap<>();
        params.put("topicid", StringConvertUtils.valueOf(topicid));
        // Kept in detailTask so onDestroy can cancel it.
        detailTask = new TopicDetailTask();
        detailTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                // isStorageMode() marks the branch that accepts the payload; the other branch only
                // stops the refresh indicator, after calling openLocation when storageMode is
                // nonzero.
                if (response.isStorageMode()) {
                    if (request instanceof TopicDetailTask) {
                        refreshLayout.refreshComplete();
                        topicContent = (TopicContentModle) response.payload;
                        // A missing payload closes the screen instead of showing an empty page.
                        if (topicContent == null) {
                            finish();
                            return;
                        }
                        // Order of use: the fragments receive the model first, then share data is
                        // derived from it, then the header is filled.
                        updateFragments();

                        TopicContentModle.ShareBean shareBean = topicContent.getShare();
                        // Each platform's share text comes from its matching *_other field;
                        // without a share section, shareModel keeps whatever value it already had.
                        if (shareBean != null) {
                            shareModel = new ShareModel();
                            shareModel.setWeibo(shareBean.getWeibo_other());
                            shareModel.setWeixin(shareBean.getWeixin_other());
                            shareModel.setWeixinCircle(shareBean.getWeixinCircle_other());
                            shareModel.setqZone(shareBean.getQZone_other());
                            shareModel.setQq(shareBean.getQq_other());
                        }

                        fillTopicInfo();

                        if (isFirstLoad) {
                            setTitle(topicContent.getTopic());
                            isFirstLoad = false;
                        }
                    }
                } else {
                    if (response.storageMode != 0) {
                        response.openLocation(context.getApplicationContext());
                    }
                    refreshLayout.refreshComplete();
                }
            }
        }, params).execute();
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
            case R.id.topic_content_join_btn:
                if (topicContent != null) {
                    // type is a string; a parsed value of 7 marks a shake event, which skips the
                    // popup. all_musics 0 opens the event's music list with the topic id and name,
                    // 1 opens the shake library, and any other value launches nothing; the break
                    // leaves the switch in every case.
                    if (CommonStringUtils.isNotEmpty(topicContent.getType()) && StringConvertUtils.parseInt(topicContent.getType()) == 7) {
                        // 摇一摇活动，判断是否跳转音乐库or手摇机
                        if (topicContent.getAll_musics() == 0) {
                            // 跳转音乐库
                            Intent intent = new Intent(TopicActivity.this, RockEventMusicListActivity.class);
                            intent.putExtra("topicid", StringConvertUtils.valueOf(topicContent.getTopicid()));
                            intent.putExtra("topic_name", topicContent.getTopic());
                            startActivity(intent);
                        } else if (topicContent.getAll_musics() == 1) {
                            // 跳转手摇机
                            startShakeMusicLib();
                        }
                        break;
                    }

                    // For other types a bottom popup offers three routes, each passing the topic
                    // name as APP_AWAKE_RECORD_TOPIC: original recording, lip-sync recording that
                    // also carries all_musics and topicid, or the shake library.
                    popup = new TopicContentPopup(this, getWindow(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                //原创
                                case R.id.activity_topic_yuanchuang_tv:
                                    startActivity(new Intent(context, OriginalRecorderActivity.class).putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(topicContent.getTopic())));
                                    overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                    popup.dismiss();
                                    break;
                                //对嘴
                                case R.id.activity_topic_duizui_tv:
                                    startActivity(new Intent(context, MediaRecorderActivity.class)
                                            .putExtra("all_musics", topicContent.all_musics)
                                            .putExtra("topicid", StringConvertUtils.valueOf(topicContent.getTopicid()))
                                            .putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(topicContent.getTopic())));
                                    overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                                    popup.dismiss();
                                    break;
                                //手摇机（全网素材）
                                case R.id.activity_topic_fullscreen_tv:
                                    startShakeMusicLib();
                                    popup.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    popup.showAtBottom(v);
                }
                break;
            case R.id.topic_creator_avatar: {
                // Opens the creator's profile, passing id, avatar and nickname as strings; skipped
                // before load or when the topic has no member.
                if (topicContent != null && topicContent.getMember() != null) {
                    Intent intent = new Intent(TopicActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(topicContent.getMember().getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(topicContent.getMember().getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(topicContent.getMember().getNickname()));
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    // 跳转手摇机
    private void startShakeMusicLib() {
        // Dereferences topicContent, so callers must check it first; both call sites do.
        startActivity(new Intent(context, ShakeMusicLibActivity.class).putExtra("APP_AWAKE_RECORD_TOPIC", StringConvertUtils.valueOf(topicContent.getTopic())));
        overridePendingTransition(R.anim.activity_bottom_in_login, 0);
        AnalyticsHelper.recordEvent(context, "HuangKaEntryTimes", "eventAndTopic");
    }


    public void shareTopic() {

        // shareModel can still be null here if no response has arrived or the response had no
        // share section.
        if (shareModel == null)
            shareModel = new ShareModel();
        if (topicContent != null) {
            // The topic name doubles as the share id. The H5 URL is built from the numeric topic
            // id, so topicid 42 yields a page path ending in /topic/42.html. Nothing is launched
            // while topicContent is null.
            shareModel.setId(topicContent.getTopic());
            shareModel.setType(1);
            shareModel.setShare_type(2);
            shareModel.setCover(topicContent.getSmallcover());
            shareModel.setTopic(topicContent.getTopic());
            shareModel.setShare_h5_url(String.format("http://m.videoshare.example/topic/%s.html", topicContent.getTopicid()));
            Intent intent = new Intent(TopicActivity.this, SharePopActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding detail request and drops the reference.
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so every close, including the one on a missing payload,
        // fades in the screen below and slides this one out to the right.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    private void updateFragments() {
        // Both fragments receive the same model instance; a fragment that is still null is
        // skipped.
        if (topicContent != null) {
            if (newVideoFragment != null) {
                newVideoFragment.setTopic(topicContent);
            }
            if (hotVideoFragment != null) {
                hotVideoFragment.setTopic(topicContent);
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // selectedPage is the inherited index of the visible page, 0 for newest and 1 for popular,
        // and only that page's fragment rebuilds its layout manager. The topic itself is refetched
        // only while no content has loaded, for example after a failed first request.
        switch (selectedPage) {
            case 0:
                if (newVideoFragment != null) {
                    newVideoFragment.createLayoutManager();
                }
                break;
            case 1:
                if (hotVideoFragment != null) {
                    hotVideoFragment.createLayoutManager();
                }
                break;
        }
        if (topicContent == null) {
            requestTopic(topicId);
        }
    }
}

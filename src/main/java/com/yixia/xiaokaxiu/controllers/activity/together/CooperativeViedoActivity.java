/*
 * Page for a cooperative video. The header shows the initiator's cover, avatar, name and
 * participant count, and two CooperativeVideoListFragment tabs (types 0 and 1) sit below. The
 * video comes from a serialized "videomode" extra, or is fetched by the "videoid" extra through
 * VideoDetailRequest. bindVideo copies its fields and pushes the video id to both tabs. The right
 * button joins the cooperative recording, the cover opens PlayerActivity and the avatar opens the
 * initiator's homepage. Pull-to-refresh reloads the images and rebuilds the selected tab's layout
 * manager. The fragments map, selectedPage, refreshLayout, appBar, tabIndicator and viewPager come
 * from TopicEventBaseActivity.
 */
package com.yixia.xiaokaxiu.controllers.activity.together;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicEventBaseActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.CooperativeVideoListFragment;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.VideoDetailRequest;

public class CooperativeViedoActivity extends TopicEventBaseActivity {

    /**
     * Null until it is bound from the intent or a server reply; the click handlers do nothing
     * while it is null.
     */
    private VideoModel video;

    private String videoId;
    /**
     * A value of 0 means no usable id; openPlayer acts only when it is above 0.
     */
    private long videoIdNumber;

    private String avatarUrl;
    private String nickname;
    private String coverUrl;

    /**
     * Compared with the logged-in member's id to decide whether the player is opened for a result.
     */
    private long memberId;

    private MemberModel loginMember;

    private CooperativeVideoListFragment firstTabFragment;
    private CooperativeVideoListFragment secondTabFragment;

    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private VideoDetailRequest videoDetailTask;

    private TextView participantsView;// 参与人数
    private SimpleDraweeView coverImage;// 封面
    private VImageView avatarView;
    private TextView nameView;
    private TextView emptyView;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_cooperative_viedo_activity);
        super.initTopNav();

        // The header height is two thirds of the screen width, divided first in integer math: a
        // width of 1080 gives 360 × 2 = 720, and 1081 also gives 720.
        int coverImageWith = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        coverImageWith = coverImageWith / 3 * 2;

        // May be null when no user is cached; openPlayer checks for that.
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);

        leftImageButton.setImageResource(R.drawable.comeback);
        leftImageButton.setVisibility(View.VISIBLE);

        refreshLayout = (PullToRefreshFrameLayout) findViewById(R.id.pull_to_refresh_frame_layout);

        // The header is sized to full width and the computed height.
        CollapsingToolbarLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, coverImageWith);
        RelativeLayout instance = (RelativeLayout) findViewById(R.id.cooperative_video_head);
        instance.setLayoutParams(lp);

        rightButton.setText(context.getString(R.string.join_together_text));
        rightButton.setTextColor(context.getResources().getColor(R.color.media_pre_view_tab_press));
        rightButton.setVisibility(View.VISIBLE);

        setTitle(context.getString(R.string.join_together_title));

        emptyView = (TextView) findViewById(R.id.list_empty_view);
        coverImage = (SimpleDraweeView) findViewById(R.id.sponsor_cover_image);
        avatarView = (VImageView) findViewById(R.id.sponsor_avatar);
        nameView = (TextView) findViewById(R.id.sponsor_name);
        participantsView = (TextView) findViewById(R.id.sponsor_number);

        appBar = (AppBarLayout) findViewById(R.id.app_bar_layout);

        tabIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        super.initData();
        avatarView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Both tabs get their video type and are put into the inherited fragments map at keys 0
        // and 1 before super.initListeners runs.
        firstTabFragment = new CooperativeVideoListFragment();
        secondTabFragment = new CooperativeVideoListFragment();

        firstTabFragment.setVideoType(0);
        secondTabFragment.setVideoType(1);

        fragments.put(0, firstTabFragment);
        fragments.put(1, secondTabFragment);

        super.initListeners();

        // Runs after the tabs exist, so pushVideoIdToTabs can reach them.
        loadFromIntent();
    }

    /**
     * Both tabs receive the same id; a tab that is still null is skipped.
     */
    private void pushVideoIdToTabs() {
        if (firstTabFragment != null) {
            firstTabFragment.setVideoId(videoIdNumber);
        }
        if (secondTabFragment != null) {
            secondTabFragment.setVideoId(videoIdNumber);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout paramPtrFrameLayout) {
        // If neither the extra nor a reply has given a video yet, loading is tried again from the
        // intent.
        if (video == null) {
            loadFromIntent();
        }
        loadImages();

        // selectedPage 0 rebuilds the first tab and 1 the second; any other value does nothing.
        switch (selectedPage) {
        case 0:
            if (firstTabFragment != null) {
                firstTabFragment.createLayoutManager();
            }
            break;
        case 1:
            if (secondTabFragment != null) {
                secondTabFragment.createLayoutManager();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_top_nav_right: {// 加入合作

            if (video != null) {
                // The numeric voiceid and videoid are turned into strings for the join call.
                VideoAndAudioModel.joinInCooperateRecord(context, video.title, video.cover, video.musiclinkurl, video.linkurl, StringConvertUtils.valueOf(video.voiceid),
                        StringConvertUtils.valueOf(video.videoid), video.topic, video.cmember_eventtype);
            }
            break;
        }
        case R.id.sponsor_cover_image: {// 点击封面进入播放页
            if (video != null) {
                openPlayer();
            }
            break;
        }
        case R.id.sponsor_avatar: {// 点击发起人头像
            if (video != null) {
                openPersonalPage();
            }
            break;
        }
        }
        // The base click handling runs after these cases for every view id.
        super.onClick(v);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Any reply with isStorageMode() false triggers refreshContent, whatever the request type.
        if (!response.isStorageMode()) {
            if (response.storageMode != 0) {
            }
            refreshContent();
        } else if (request instanceof VideoDetailRequest) {
            // The payload is expected to be a map holding the model under "video"; a null entry
            // leaves the page unchanged.
            HashMap<String, Object> data = (HashMap<String, Object>) response.payload;
            video = (VideoModel) data.get("video");
            if (video != null) {
                bindVideo();
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 1006 is the request code openPlayer uses for the viewer's own video; an OK result
            // closes this page and passes the data up.
            case 1006:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    public void updateParticipantCount(int number) {
        if (participantsView != null && context != null) {
            // Fills the count, formatted by Application.formatCount, into the participants string;
            // nothing happens before the view exists.
            participantsView.setText(String.format(context.getString(R.string.join_together_participants_num), Application.formatCount(number)));
        }
    }

    /**
     * A serialized "videomode" extra is bound at once; otherwise the "videoid" extra is fetched
     * from the server. An id that is not a number gives videoIdNumber 0, which keeps openPlayer
     * from opening anything.
     */
    private void loadFromIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        // A serialized "videomode" extra takes precedence over "videoid".
        video = (VideoModel) intent.getSerializableExtra("videomode");
        // 如果有videomoddle带过来直接赋值
        if (video != null) {
            bindVideo();
        }
        // 如果没有就根据VideoId做请求
        else {
            videoId = this.getIntent().getExtras().getString("videoid");
            // The request is sent before the id is parsed; an empty id makes requestVideo close
            // the page.
            requestVideo();
            if (!TextUtils.isEmpty(videoId)) {
                try {
                    // The parsed number only feeds the tabs; the request itself sends the string.
                    videoIdNumber = StringConvertUtils.parseLong(videoId);
                    pushVideoIdToTabs();
                } catch (Exception e) {
                    videoIdNumber = 0;
                }
            }
        }
    }

    private void bindVideo() {
        // The copied fields are later used by loadImages, openPersonalPage and openPlayer.
        coverUrl = video.getCover();
        nickname = video.getNickname();
        avatarUrl = video.getAvatar();
        memberId = video.getMemberid();
        videoIdNumber = video.getVideoid();

        avatarView.setVtype(video.getMtype(), 0);
        avatarView.setHeadCover(video.getIntegral());
        nameView.setText(nickname);

        // The bound video's own id replaces any number parsed earlier from the extra.
        pushVideoIdToTabs();
        loadImages();
    }

    private void loadImages() {
        // Empty URLs are skipped, so a refresh before binding loads no images.
        if (!TextUtils.isEmpty(avatarUrl)) {
            FrescoImageHelper.setUrl(avatarView.getSimpleDraweeView(), avatarUrl);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            FrescoImageHelper.setUrl(coverImage, coverUrl);
        }
    }

    private void requestVideo() {
        // Without an id there is nothing to fetch, so the page closes.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }
        videoDetailTask = new VideoDetailRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("videoid", videoId);
        videoDetailTask.send(this, params).execute();
    }

    /**
     * 跳入播放页
     */
    private void openPlayer() {
        // Both branches build the same intent. The viewer's own video is opened for a result with
        // code 1006, so onActivityResult can pass the result through.
        if (videoIdNumber > 0) {
            // 判断是本人
            if (loginMember != null && memberId == loginMember.getMemberid()) {
                Intent i = new Intent(context, PlayerActivity.class);
                i.putExtra("videoid", StringConvertUtils.valueOf(videoIdNumber));
                Bundle b = new Bundle();
                b.putSerializable("videomode", video);
                i.putExtras(b);
                startActivityForResult(i, 1006);
            } else {
                Intent i = new Intent(context, PlayerActivity.class);
                i.putExtra("videoid", StringConvertUtils.valueOf(videoIdNumber));
                Bundle b = new Bundle();
                b.putSerializable("videomode", video);
                i.putExtras(b);
                context.startActivity(i);
            }
            ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
        }
    }

    /**
     * 跳入发起人个人主页
     */
    private void openPersonalPage() {
        // memberId is set only by bindVideo, so this stays inactive until a video is bound.
        if (memberId > 0) {
            Intent i = new Intent(context, PersonalHomepageActivity.class);
            i.putExtra("memberid", StringConvertUtils.valueOf(memberId));
            i.putExtra("memberavatar", StringConvertUtils.valueOf(avatarUrl));
            i.putExtra("membernickname", StringConvertUtils.valueOf(nickname));
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending detail request and drops the reference.
        if (videoDetailTask != null) {
            videoDetailTask.cancelRequest();
            videoDetailTask = null;
        }
    }

}

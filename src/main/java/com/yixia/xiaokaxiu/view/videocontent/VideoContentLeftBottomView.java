/*
 * Shows a video's details over the bottom-left of a playback item: the author's description with a
 * tappable nickname and tappable @mentions, a music row that is either a repeating marquee title
 * or a play-together layout, topic tags, and a gift counter. setVideoModel is the entry point: it
 * stores the model and refreshes the music, description and gift parts in that order. Topics
 * arrive separately through setTopicList. Every tap opens another screen through the Activity
 * captured at construction. A RecyclerView passed to setParentItemView is told not to steal drags
 * while a long description is being scrolled.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoReceivedGiftActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoDescAtModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AnalyticsHelper;
import unnamed.CenteredImageSpan;
import unnamed.DataCache;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.OnTopicTagClickListener;
import unnamed.CommonStringUtils;
import unnamed.TopicNameAdapter;
import unnamed.StringConvertUtils;

/**
 * Implements OnClickListener itself so that one onClick can route the gift row, music row, joiner
 * nickname and play-together title by view id.
 */
public class VideoContentLeftBottomView extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private LinearLayout giftLayout;
    private ImageView giftImage;
    private TextView giftCountText;
    private ScrollView descScrollView;
    private TextView descText;
    private LinearLayout musicLayout;
    private ImageView musicIcon;
    private MarqueeTextView musicTitleText;
    private FlowTopicLayout topicLayout;
    private ArrayList<TopicModel> topicList = new ArrayList<TopicModel>();
    private TopicNameAdapter<TopicModel> topicAdapter;
    private LinearLayout musicJoinPlayLayout;
    private TextView joinerNicknameText;
    private TextView playTogetherTitleText;

    private MemberModel loginUser;
    private VideoModel videoModel;
    private int giftCount;
    private int lastAtStart;
    private int lastAtEnd;
    private List<VideoDescAtModel> atList = new ArrayList<VideoDescAtModel>();
    private int videoType;
    private Application application;
    /**
     * Null until setParentItemView is called. Until then the touch listener only decides whether
     * to consume the move.
     */
    private RecyclerView parentRecyclerView;

    public VideoContentLeftBottomView(Context context) {
        super(context);
        initView(context);
    }

    public VideoContentLeftBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoContentLeftBottomView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context must be the hosting Activity. If that Activity is already finishing, the method
     * returns before inflating, so every child view field stays null. This is why the public
     * setters null-check a child view before touching it.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LayoutInflater.from(activity).inflate(
                R.layout.view_video_play_left_bottom, this);
        giftLayout = (LinearLayout) findViewById(R.id.video_received_gift_lay);
        giftImage = (ImageView) findViewById(R.id.video_received_gift_imv);
        giftCountText = (TextView) findViewById(R.id.video_received_gift_num_txt);
        descScrollView = (ScrollView) findViewById(R.id.video_desc_scrollview);
        descText = (TextView) findViewById(R.id.video_content_desc);
        topicLayout = (FlowTopicLayout) findViewById(R.id.video_topic_lay);
        musicLayout = (LinearLayout) findViewById(R.id.video_music_lay);
        musicIcon = (ImageView) findViewById(R.id.music_icon_img);
        musicTitleText = (MarqueeTextView) findViewById(R.id.music_title_txt);
        musicJoinPlayLayout = (LinearLayout) findViewById(R.id.music_join_play_lay);
        joinerNicknameText = (TextView) findViewById(R.id.joiner_nickname_txt);
        playTogetherTitleText = (TextView) findViewById(R.id.play_together_music_title);

        initListeners();
        initData();
    }

    private void initListeners() {
        giftLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        joinerNicknameText.setOnClickListener(this);
        playTogetherTitleText.setOnClickListener(this);
        // Only ACTION_MOVE can return true. Down and up return false, so the TextView still
        // receives them and the LinkMovementMethod spans stay clickable. The 4-line threshold
        // matches the one setVideoDesc uses to cap the scroll view at 68dp.
        descText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = false;
                // Long descriptions scroll inside the item, so keep the parent list from stealing the drag
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    TextView tv = (TextView) v;
                    if (tv.getLineCount() >= 4) {
                        if (parentRecyclerView != null) {
                            parentRecyclerView.requestDisallowInterceptTouchEvent(true);
                        }
                        isTouch = true;
                    } else {
                        if (parentRecyclerView != null) {
                            parentRecyclerView.requestDisallowInterceptTouchEvent(false);
                        }
                        isTouch = false;
                    }
                }

                return isTouch;
            }
        });
    }

    /**
     * The logged-in user is read from the cache once, here. openGiftPage compares against this
     * snapshot, so a later login change is not seen by this view.
     */
    private void initData() {
        loginUser = DataCache.getInstance().getObject(
                "KEY_LOGIN_USER", MemberModel.class);
        application = (Application) Application.getInstance();

        initTopicAdapter();
    }

    private void initTopicAdapter() {
        topicAdapter = new TopicNameAdapter<TopicModel>(activity, 0);
        topicLayout.setAdapter(topicAdapter);
        topicLayout.setOnTagClickListener(new OnTopicTagClickListener() {
            @Override
            public void onTagClick(FlowTopicLayout parent, View view, int position) {

                // The tag's model carries the two values passed as the "t" and "d" extras of the
                // push screen. A null item is ignored.
                TopicModel topicModel = (TopicModel) parent.getAdapter().getItem(position);
                if (topicModel != null) {
                    openAppPush(topicModel.t, topicModel.d);
                }
            }
        });
        topicLayout.setAdapter(topicAdapter);
        topicLayout.setOnTagClickListener(new OnTopicTagClickListener() {
            @Override
            public void onTagClick(FlowTopicLayout parent, View view, int position) {

                TopicModel topicModel = (TopicModel) parent.getAdapter().getItem(position);
                if (topicModel != null) {
                    openAppPush(topicModel.t, topicModel.d);
                }
            }
        });
    }

    /**
     * Assumes a live Activity. If it is finishing, the tap is dropped and no screen opens.
     */
    private void openAppPush(String t, String d) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent appPushIntent = new Intent(activity, AppPushActivity.class);
        appPushIntent.putExtra("t", t);
        appPushIntent.putExtra("d", d);
        appPushIntent.setAction("xiaokaxiu_push_action");
        activity.startActivity(appPushIntent);
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        updateView();
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    /**
     * The gift count is reset from the model on every bind. Any increments made by setGiftState
     * for the previous model are discarded.
     */
    private void updateView() {

        // A null model hides the whole view. Binding a model shows it again.
        if (videoModel == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        giftCount = videoModel.getGift_count();

        updateMusicView();
        setVideoDesc(videoModel.getDesc(), videoModel.getNickname());
        setGiftState(videoModel.getIsgift(), 0);
    }

    private void updateMusicView() {

        if (musicLayout == null) {
            return;
        }
        // Stored in a field so the type from the last bind stays available on the instance.
        videoType = videoModel.getVideoType();
        Logger.debug("musicTitle", "title: " + videoModel.getTitle() + "  musicTitle:" + videoModel.getMusictitle());
        if (videoType == 2) {
            // For type 2, both the joiner nickname and the music title are required. If either is
            // empty, the music row is hidden.
            if (CommonStringUtils.isNotEmpty(videoModel.getCmember_nickname())
                    && CommonStringUtils.isNotEmpty(videoModel.getMusictitle())) {
                joinerNicknameText.setText(videoModel.getCmember_nickname());
                playTogetherTitleText.setText(videoModel.getMusictitle());
                musicIcon.setImageResource(R.drawable.play_together_music_img);
                musicTitleText.setVisibility(View.GONE);
                musicLayout.setVisibility(View.VISIBLE);
                musicJoinPlayLayout.setVisibility(View.VISIBLE);
            } else {
                musicLayout.setVisibility(View.GONE);
            }
        } else {
            // Any type other than 2 uses the marquee row and hides the play-together layout. The
            // row is shown only when a music title exists.
            if (CommonStringUtils.isNotEmpty(videoModel.getMusictitle())) {
                String musictitle = "";
                String actorList = getActorList();
                if (CommonStringUtils.isEmpty(actorList)) {
                    musictitle = videoModel.getMusictitle() + "     ";
                } else {
                    musictitle = videoModel.getMusictitle() + "-" + actorList + "    ";
                }
                // Repeat the title so the marquee keeps scrolling
                int length = CommonStringUtils.isEmpty(actorList) ? 5 : 3;
                for (int i = 0; i < length; i++) {
                    musictitle += musictitle;
                }

                musicTitleText.setText(musictitle);
                musicTitleText.setVisibility(View.VISIBLE);
                musicIcon.setImageResource(R.drawable.fullscreen_music_img);
                musicJoinPlayLayout.setVisibility(View.GONE);
                musicLayout.setVisibility(View.VISIBLE);
            } else {
                musicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the model's actor names with "/" and skips empty entries. For ["A", "", "B"] the
     * result is "A/B". A null or empty list gives "".
     */
    private String getActorList() {
        String actorName = "";
        if (videoModel.getActorList() == null || videoModel.getActorList().size() == 0) {
            return actorName;
        }

        for (int i = 0; i < videoModel.getActorList().size(); i++) {
            String name = videoModel.getActorList().get(i);
            if (CommonStringUtils.isEmpty(name)) {
                continue;
            }
            actorName = actorName.isEmpty() ? name : actorName + "/" + name;
        }

        return actorName;
    }

    /**
     * A null or empty list hides the tag layout but leaves the adapter's previous items in place.
     * The adapter is filled from the caller's list, and the field keeps a separate copy.
     */
    public void setTopicList(ArrayList<TopicModel> topicList) {
        if (topicLayout == null) {
            return;
        }
        if (topicList == null || topicList.size() == 0) {
            topicLayout.setVisibility(GONE);
            return;
        }
        // This empties the view's own copy held before this call. The field then refers to a
        // fresh copy of the caller's list.
        this.topicList.clear();
        this.topicList = new ArrayList<TopicModel>(topicList);
        topicAdapter.replaceAll(topicList);
        topicLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Does nothing until the view is inflated and a model is bound. With fromSend equal to 1, the
     * count is incremented before display, so a count of 4 shows as 5, and openGiftPage later
     * passes that incremented value. Otherwise the text is refreshed only when the count is
     * positive. The image is reset to the same drawable regardless of state.
     */
    public void setGiftState(int state, int fromSend) {

        if (giftImage == null) {
            return;
        }
        if (videoModel == null) {
            return;
        }

        giftImage.setImageResource(R.drawable.fullscreen_received_gift_unsend_img);
        if (fromSend == 1) {
            giftCountText.setText(StringConvertUtils.valueOf(++giftCount) + "礼物");
            giftLayout.setVisibility(View.GONE);
        } else {
            if (giftCount > 0) {
                giftCountText.setText(StringConvertUtils.valueOf(giftCount) + "礼物");
                giftLayout.setVisibility(View.GONE);
            } else {
                giftLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Overwrites the stored count even when the view was never inflated, so openGiftPage still
     * passes the new value.
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        if (giftCountText != null) {
            giftCountText.setText(StringConvertUtils.valueOf(giftCount) + "礼物");
        }
    }

    /**
     * Requires a bound model, because the badge choice and the nickname tap both read it. If
     * either the description or the nickname is empty, only the text view is hidden and the scroll
     * view keeps its earlier size and visibility.
     */
    public void setVideoDesc(String desc, final String nickname) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (videoModel == null || descText == null) {
            return;
        }
        if (CommonStringUtils.isEmpty(desc) || CommonStringUtils.isEmpty(nickname)) {
            descText.setVisibility(View.GONE);
            return;
        }

        // The text is the nickname, two spaces, a colon, the description and a trailing space. For
        // nickname "Tom" and desc "hi @Ann ok" it is "Tom  :hi @Ann ok ". The trailing space lets
        // a final @mention end on whitespace.
        String text = nickname + "  :" + desc + " ";

        descText.setVisibility(View.GONE);
        descText.setText(text);
        // The runnable runs on a later pass of the UI queue, after this method has set the
        // spannable text and made the views visible. The line count checked there then reflects
        // the final text. Four or more lines cap the scroll view at 68dp and let the text fill it.
        // Fewer lines let both wrap their content. The scroll is reset to the top either way.
        descScrollView.post(new Runnable() {
            @Override
            public void run() {
                descScrollView.fullScroll(ScrollView.FOCUS_UP);
                if (descText.getLineCount() >= 4) {
                    descScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(activity, 68.0F)));
                    descText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    descScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    descText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });

        Logger.debug("atPattern", "desc: " + text + " length: " + text.length());
        SpannableString spannableString = new SpannableString(text);

        // This matches "@", then one or more characters that are neither whitespace nor "@", then
        // one whitespace character or the end of the text. It scans the whole text, so an "@name "
        // inside the nickname also gets a span. "@a@b " yields only "@b ".
        Pattern pattern = Pattern.compile("@[^\\s@]+(\\s|$)");
        Matcher matcher = pattern.matcher(text);

        atList.clear();
        // For "Tom  :hi @Ann ok " there is one match, "@Ann ", from 9 to 14. The stored text
        // includes the trailing space.
        while (matcher.find()) {
            VideoDescAtModel atModel = new VideoDescAtModel(matcher.start(),
                    matcher.end(), matcher.group());
            atList.add(atModel);
            int start = matcher.start();
            int end = matcher.end();
            lastAtStart = start;
            lastAtEnd = end;

            Logger.debug("atPattern", "start: " + start + " end: " + end);
            Logger.debug("atPattern", "group: " + matcher.group() + " count: " + matcher.groupCount());

        }

        // Covers the nickname, both spaces and the colon, which is indices 0 to 6 for "Tom". A tap
        // opens the author's profile only while the Activity is alive and the author's member id
        // is positive.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (activity != null && !activity.isFinishing()
                        && videoModel != null && videoModel.getMemberid() > 0) {
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("memberid",
                            StringConvertUtils.valueOf(videoModel.getMemberid()));
                    intent.putExtra(
                            "memberavatar",
                            StringConvertUtils.valueOf(videoModel.getAvatar()));
                    intent.putExtra(
                            "membernickname",
                            StringConvertUtils.valueOf(videoModel.getNickname()));
                    activity.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {        //设置文字颜色
                ds.setColor(Color.parseColor("#ffb71b"));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, nickname.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Member type "2" and "3" each get their own badge image. Any other value gets no badge.
        CenteredImageSpan drawableSpan = null;
        if ("2".equals(videoModel.getMtype())) {
            drawableSpan = new CenteredImageSpan(activity, R.drawable.icon_master_middle);
        } else if ("3".equals(videoModel.getMtype())) {
            drawableSpan = new CenteredImageSpan(activity, R.drawable.icon_star_middle);
        }

        // The badge replaces the second space after the nickname, index 4 for "Tom". That space
        // sits inside the nickname's clickable range, so tapping the badge also opens the profile.
        if (drawableSpan != null) {
            spannableString.setSpan(drawableSpan, nickname.length() + 1, nickname.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each mention gets its own span over its matched range. Entries with out-of-range offsets
        // or empty text are skipped.
        for (int i = 0; i < atList.size(); i++) {

            final VideoDescAtModel atModel = atList.get(i);
            if (atModel == null
                    || atModel.getStart() >= text.length()
                    || atModel.getEnd() > text.length()
                    || CommonStringUtils.isEmpty(atModel.getNickName())) {
                continue;
            }
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // The profile is opened by nickname only, with isComment set. Only the first
                    // "@" is removed, so "@Ann " is sent as "Ann " with its trailing space.
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("membernickname",
                            atModel.getNickName().replaceFirst("@", ""));
                    intent.putExtra("isComment", true);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {        //设置文字颜色
                    ds.setColor(Color.parseColor("#ffb71b"));
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            }, atModel.getStart(), atModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. A transparent
        // highlight color hides the tap highlight.
        descText.setText(spannableString);
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        descText.setHighlightColor(Color.TRANSPARENT);
        descText.setVisibility(View.VISIBLE);
        descScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // This check covers every branch. The open* helpers below start activities without
        // checking the Activity again.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (v.getId()) {

            case R.id.video_received_gift_lay:
                openGiftPage();
                break;
            case R.id.joiner_nickname_txt:
                openJoinerPage();
                break;
            case R.id.play_together_music_title:
                openMusicContent();
                break;
            // Tapping anywhere on the music row opens the same music page as tapping the
            // play-together title.
            case R.id.video_music_lay:
                openMusicContent();
                break;
            default:
                break;
        }
    }

    private void openMusicContent() {
        // Needs a positive voice id. The analytics event is recorded only after the music screen
        // has been started.
        if (videoModel == null || videoModel.getVoiceid() <= 0) {
            return;
        }
        Intent intent = new Intent(activity, MusicContentActivity.class);
        intent.putExtra("voiceid", StringConvertUtils.valueOf(videoModel.getVoiceid()));
        activity.startActivity(intent);
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "DetailPageMusicSelect2", "DetailPageMusicSelect2");
    }

    private void openJoinerPage() {
        // Does nothing unless the joiner's member id is positive. The avatar and nickname are
        // passed as strings alongside it.
        if (videoModel == null || videoModel.getCmemberid() <= 0) {
            return;
        }
        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
        intent.putExtra("memberid",
                StringConvertUtils.valueOf(videoModel.getCmemberid()));
        intent.putExtra(
                "memberavatar",
                StringConvertUtils.valueOf(videoModel.getCmember_avatar()));
        intent.putExtra(
                "membernickname",
                StringConvertUtils.valueOf(videoModel.getCmember_nickname()));
        activity.startActivity(intent);
    }

    private void openGiftPage() {
        if (videoModel == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoReceivedGiftActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoModel", videoModel);
        // isOneSelf is true only when a user was cached at construction and that user's member id
        // equals the video's author id.
        if (loginUser != null && loginUser.memberid == videoModel.memberid) {
            bundle.putBoolean("isOneSelf", true);
        } else {
            bundle.putBoolean("isOneSelf", false);
        }
        bundle.putInt("giftCount", giftCount);
        intent.putExtras(bundle);

        // The result of the gift screen comes back to the hosting Activity's onActivityResult
        // under request code 1013, not to this view.
        activity.startActivityForResult(intent, 1013);
        activity.overridePendingTransition(R.anim.activity_bottom_in_login,
                android.R.anim.fade_in);
    }

    /**
     * Should be called by the list's item binding. Without it, long-description drags can still be
     * taken over by the parent list.
     */
    public void setParentItemView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

}

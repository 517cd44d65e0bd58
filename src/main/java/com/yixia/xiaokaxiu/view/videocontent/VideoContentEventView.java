package com.yixia.xiaokaxiu.view.videocontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.VideoModel;

import unnamed.DensityUtils;
import org.apache.commons.lang3.StringUtils;
import unnamed.AnalyticsHelper;

/**
 * 视频播放信息活动页签显示View
 */
public class VideoContentEventView extends LinearLayout implements View.OnClickListener {
    private Activity activity; //上下文
    private TextView teachDescView; //活动描述
    private TextView teachTitleView; //活动标题
    private TextView teachButton; //参与活动按钮
    private RelativeLayout teachEventLayout; //活动布局
    private VideoModel videoModel; //VideoModel实例对象
    private LinearLayout tagLayout;
    private TextView tagView; //Tag显示View
    private String listName; //当前列表名称(VIDEO_LIST_HOME_RECOMMEND: 推荐页面列表)

    public VideoContentEventView(Context context) {
        super(context);
        init(context);
    }

    public VideoContentEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoContentEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A context that is not an Activity makes this cast throw ClassCastException. If the
        // Activity is finishing, nothing is inflated, every view field stays null, and later
        // methods check for that.
        activity = (Activity) context;
        if (activity == null || activity.isFinishing()) return;
        LayoutInflater.from(activity).inflate(R.layout.view_video_play_event_lay, this);
        // 活动布局
        teachDescView = (TextView) findViewById(R.id.teach_desc);
        teachTitleView = (TextView) findViewById(R.id.teach_title);
        teachButton = (TextView) findViewById(R.id.start_teach_event);
        teachEventLayout = (RelativeLayout) findViewById(R.id.teach_event_lay);
        // Tag布局
        tagLayout = (LinearLayout) findViewById(R.id.include_view_video_tag_lay);
        tagView = (TextView) findViewById(R.id.tag_tv);
        bindClickListeners();
    }

    private void bindClickListeners() {
        if (teachButton != null) {
            teachButton.setOnClickListener(this);
        }
        if (tagLayout != null) {
            tagLayout.setOnClickListener(this);
        }
    }

    /**
     * Both link values must be non-empty, otherwise nothing opens. They travel as the extras "t"
     * and "d" with the action xiaokaxiu_push_action.
     */
    private void openAppPush(String t, String d) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(t) || TextUtils.isEmpty(d))
            return;
        Intent intent = new Intent(activity, AppPushActivity.class);
        intent.putExtra("t", t);
        intent.putExtra("d", d);
        intent.setAction("xiaokaxiu_push_action");
        activity.startActivity(intent);
        // The extra topic event is recorded only when t is "17".
        if (StringUtils.isNumeric(t) && t.equals("17")) {
            AnalyticsHelper.recordEvent(activity, "EnterTopic_All", "EnterTopic_fromVideoPlayer");
        }
    }

    public void setVideoModel(VideoModel videoModel) {
        // The model is stored without copying, and tag and activity views are recomputed from it
        // right away.
        this.videoModel = videoModel;
        updateVisibility();
    }

    /**
     * Only stored; it takes effect at the next setVideoModel, so set it before the model.
     */
    public void setCurrentListName(String name) {
        this.listName = name;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    private void updateVisibility() {
        if (videoModel == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            updateTagView();
            updateTeachInfo();
        }
    }

    private void updateTeachInfo() {
        if (teachEventLayout == null || videoModel == null) return;
        // On "VIDEO_LIST_HOME_RECOMMEND" a teach type of "1" shows the activity card, while "0" or
        // any other list hides it; a null teach type is not "0", so it also shows the card there.
        if ("VIDEO_LIST_HOME_RECOMMEND".equals(listName) && !"0".equals(videoModel.getTeachType())) {
            teachEventLayout.setVisibility(View.VISIBLE);
            setTitle(videoModel.getTeachTitle());
            setDesc(videoModel.getTeachDesc());
        } else {
            teachEventLayout.setVisibility(View.GONE);
        }
    }

    private void setTitle(String txt) {
        // Empty text leaves the previous title in place, and setDesc works the same way.
        if (teachTitleView != null && !TextUtils.isEmpty(txt)) {
            teachTitleView.setText(txt);
        }
    }

    private void setDesc(String txt) {
        if (teachDescView != null && !TextUtils.isEmpty(txt)) {
            teachDescView.setText(txt);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the Activity is finishing.
        if (activity == null || activity.isFinishing()) return;

        switch (v.getId()) {
            case R.id.start_teach_event:
                // 参与活动
                if (videoModel != null) {
                    // The analytics event is recorded even when openAppPush returns early because
                    // a link is empty.
                    openAppPush(videoModel.getTeachLinkT(), videoModel.getTeachLinkD());
                    // 统计点击参与活动按钮
                    AnalyticsHelper.recordEvent(activity, "EventsGuide", "_fromButton_Featured");
                }
                break;
            case R.id.include_view_video_tag_lay:
                if (videoModel != null) {
                    openAppPush(videoModel.getMarkLinkT(), videoModel.getMarkLinkD());
                    // 统计点击Tag
                    AnalyticsHelper.recordEvent(activity, "EventsGuide", "_fromTag");
                }
                break;
        }
    }

    private void updateTagView() {
        if (tagLayout == null || tagView == null || videoModel == null || activity == null) return;

        String teacyType = videoModel.getTeachType();
        // The tag hides whenever updateTeachInfo shows the activity card; otherwise it shows only
        // when the mark title is non-empty.
        if (!"0".equals(teacyType) && "VIDEO_LIST_HOME_RECOMMEND".equals(listName)) {
            tagLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(videoModel.getMarkTitle())) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagView.setText(videoModel.getMarkTitle());
            tagLayout.setVisibility(View.VISIBLE);
            try {
                // The chip's gradient runs from the start color to the end color; a malformed or
                // missing color string makes parseColor throw, and the catch hides the chip.
                GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(videoModel.getMarkTitleColorStart()), Color.parseColor(videoModel.getMarkTitleColorEnd())});
                if (shape != null) {
                    // Radii come in x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the right side is rounded, by 16 dp.
                    shape.setCornerRadii(new float[]{0, 0, DensityUtils.dip2px(activity, 16), DensityUtils.dip2px(activity, 16), DensityUtils.dip2px(activity, 16), DensityUtils.dip2px(activity, 16), 0, 0});
                    shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    // setBackground exists from API 16 (JELLY_BEAN); older versions use
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        tagLayout.setBackground(shape);
                    } else {
                        tagLayout.setBackgroundDrawable(shape);
                    }
                }
            } catch (Exception e) {
                tagLayout.setVisibility(View.GONE);
            }
        }
    }
}

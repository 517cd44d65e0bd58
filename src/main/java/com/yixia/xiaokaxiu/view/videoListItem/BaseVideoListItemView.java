/*
 * Holds the shared state and navigation for one cell of a two-column video grid. A subclass passes
 * a VideoModel to setModel, which stores it and pulls out its ad and event models. The subclass's
 * click handlers then call the protected open methods, which build an Intent from those models and
 * start the player, a member page, an event page or a push page. The player, member and event
 * paths cast context to Activity for the transition animation, so these views must be created with
 * an Activity context. screenWidth is filled by setLayoutParams, which subclasses call before
 * sizing their cell.
 */
package com.yixia.xiaokaxiu.view.videoListItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.controllers.activity.event.EventContentWebActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.List;

import unnamed.VideoListManager;
import unnamed.StringConvertUtils;
import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;

public class BaseVideoListItemView extends RelativeLayout {
    protected EventModel eventModel;
    protected VideoModel videoModel;
    protected AdvItemModel advItemModel;
    /**
     * Playlist handed to the player; openVideoPlayer does nothing unless this list contains
     * videoModel.
     */
    protected List<VideoModel> videoList;

    /**
     * Cell sizing base in pixels; stays 0 until setLayoutParams has run.
     */
    protected int screenWidth;
    /**
     * Label sent with the analytics event when the player is opened; "MusicLibHotVideo" also
     * selects the event name.
     */
    protected String reportType = "";
    /**
     * Passed to the player as "from"; the value "VIDEO_LIST_PERSON_WORK" makes the player start
     * for a result.
     */
    protected String fromPage = "";
    protected int layoutType = 1;
    protected int displayType = 1;
    protected Context context;
    /**
     * Shared VideoListManager singleton, fetched again on every openVideoPlayer call.
     */
    protected VideoListManager playlistManager;

    public BaseVideoListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseVideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null model keeps whatever models were stored before. Otherwise the ad and event models are
     * replaced and may become null, so subclasses check them after calling super.
     */
    public void setModel(VideoModel model) {
        if (model == null) {
            return;
        }

        this.videoModel = model;
        advItemModel = videoModel.getAdvItemModel();
        eventModel = videoModel.getEventmodel();
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Resolves only screenWidth, using the cached CommonUtils.screenWidth and querying the screen
     * only when that is 0. Subclasses override this to size the layout they pass in.
     */
    protected void setLayoutParams(RelativeLayout layout) {
        if (CommonUtils.screenWidth == 0) {
            this.screenWidth = CommonUtils.getScreenWidth();
        } else {
            this.screenWidth = CommonUtils.screenWidth;
        }
    }

    protected void openPersonalPage() {
        if (videoModel == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        // The numeric member id travels as a String extra.
        intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getMemberid())));
        intent.putExtra("memberavatar", StringConvertUtils.valueOf(videoModel.getAvatar()));
        intent.putExtra("membernickname", StringConvertUtils.valueOf(videoModel.getNickname()));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
    }

    /**
     * Proceeds only for a model with a positive video id that is present in a non-empty videoList.
     * The list and the current model are given to the VideoListManager before PlayerActivity
     * starts.
     */
    protected void openVideoPlayer() {
        if (videoModel == null
                || context == null
                || videoModel.getVideoid() <= 0L
                || videoList == null
                || videoList.size() <= 0 || !videoList.contains(videoModel)) {
            return;
        }

        playlistManager = VideoListManager.getInstance();
        playlistManager.setVideoList(videoList, videoModel);

        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoid", StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())));
        bundle.putString("from", fromPage);
        bundle.putSerializable("videomode", videoModel);
        intent.putExtras(bundle);

        // Request code 1006 routes the player's result back to the hosting Activity for
        // person-work lists only.
        if ("VIDEO_LIST_PERSON_WORK".equals(fromPage)) {
            ((Activity) context).startActivityForResult(intent, 1006);
        } else {
            context.startActivity(intent);
        }

        if ("MusicLibHotVideo".equals(reportType)) {
            AnalyticsHelper.recordEvent(context, "MusicLibHotVideo",
                    reportType);
        } else {
            AnalyticsHelper.recordEvent(context, "JD_EnterVideoPlayer", reportType);
        }


        ((Activity) context).overridePendingTransition(
                R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
    }

    /**
     * Works only for a positive event id. Types 0, 3, 4, 5, 6 and 7 open EventActivity, type 1
     * opens EventContentWebActivity, and type 2 takes the push route. Any other type does nothing.
     */
    protected void openEventPage() {
        if (context == null || eventModel == null) {
            return;
        }

        // 活动类型  1:网页 2:push
        if (eventModel.getEventid() > 0L) {
            if (eventModel.type == 0 || eventModel.type == 3 || eventModel.type == 5
                    || eventModel.type == 4 || eventModel.type == 6 || eventModel.type == 7) {
                Intent intent = new Intent(context, EventActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("eventmodel", eventModel);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

            } else if (eventModel.type == 1) {
                Intent intent = new Intent(context, EventContentWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("eventmodel", eventModel);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

            } else if (eventModel.type == 2) {

                openPushEvent(eventModel.getLinkType(), eventModel.getLinkDesc(),
                        eventModel.getEventid(), eventModel.getSmallCover(), eventModel.getTopic());
            }
        }
    }

    /**
     * Sends the ad's t and d fields down the same push route used for pushed links.
     */
    protected void openAdPage() {
        if (advItemModel == null || context == null) {
            return;
        }

        openPushPage(advItemModel.t, advItemModel.d);

    }

    /**
     * The push route with extra event fields: the small cover goes out as record_img_online_url,
     * together with the event id and topic.
     */
    private void openPushEvent(String type, String desc, long eventid, String url, String topic) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", type);
        intent.putExtra("d", desc);
        intent.putExtra("XIAOKAXIU_PUSH_EVENTID", eventid);
        intent.putExtra("record_img_online_url", url);
        intent.putExtra("XIAOKAXIU_PUSH_TOPIC", topic);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
    }

    /**
     * Same route with only type and description; its only caller, openAdPage, has already checked
     * context.
     */
    private void openPushPage(String type, String desc) {
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", type);
        intent.putExtra("d", desc);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
    }
}

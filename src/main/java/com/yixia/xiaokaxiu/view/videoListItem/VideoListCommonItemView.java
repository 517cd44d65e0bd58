/*
 * Renders an ordinary video cell in one of four styles fixed at construction. setModel first calls
 * selectLayout, which shows the style's sub-layout, hides the others, looks up that layout's child
 * views into the shared fields and sizes it. Each bind step then fills whichever of those views
 * the style has and skips the ones that are null. Clicks on an avatar open the member page and
 * clicks on a cover open the player, which needs setVideoList to have been called first. Only the
 * style constructor sets a style. With the XML constructor, style is null, no child views are
 * looked up, and every bind step returns early.
 */
package com.yixia.xiaokaxiu.view.videoListItem;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

import unnamed.FrescoImageHelper;
import unnamed.DensityUtils;
import unnamed.CommonUtils;

/**
 * 公共的layout上面加类型
 */
public class VideoListCommonItemView extends BaseVideoListItemView implements View.OnClickListener {
    private View rootView;
    private RelativeLayout videoLayout;
    private SimpleDraweeView coverView;
    private VImageView avatarView;
    private TextView titleView;
    /**
     * Corner badge, shown only for video type 8 and hidden again for locked videos.
     */
    private ImageView cornerView;

    private RelativeLayout workLayout;
    private ImageView stickView;
    private ImageView lockView;

    /**
     * 城市视频
     */
    private RelativeLayout cityLayout;
    private TextView distanceView;

    /**
     * Chooses which sub-layout this instance shows; no setter exists, so it never changes after
     * construction.
     */
    private ListStyle style;


    private RelativeLayout musicLayout;
    private TextView praiseCountView;


    public enum ListStyle {
        COMMON, CITY, PERSON, MUSIC
    }

    public VideoListCommonItemView(Context context, ListStyle style) {
        super(context);
        this.style = style;
        initView(context);
    }

    /**
     * This constructor leaves style null.
     */
    public VideoListCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Looks up only the four style containers; their children are found later, per style, by the
     * show methods.
     */
    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_video_list_common, this);
        if (rootView == null) {
            return;
        }

        videoLayout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        workLayout = (RelativeLayout) rootView.findViewById(R.id.work_layout);
        cityLayout = (RelativeLayout) rootView.findViewById(R.id.city_layout);
        musicLayout = (RelativeLayout) rootView.findViewById(R.id.music_layout);
    }


    /**
     * A null style skips layout selection entirely, leaving all child view fields null.
     */
    private void selectLayout() {
        if (style == null) {
            return;
        }

        switch (style) {
            case COMMON:
                showCommonLayout();
                break;
            case PERSON:
                showWorkLayout();
                break;
            case CITY:
                showCityLayout();
                break;
            case MUSIC:
                showMusicLayout();
                break;
            default:
                showCommonLayout();
                break;
        }
    }


    @Override
    public void setModel(VideoModel model) {
        super.setModel(model);
        if (context == null || model == null || videoModel == null) {
            return;
        }

        // Order matters. selectLayout sets the view fields the binds use. bindCorner may overwrite
        // the text set by bindTitle, and bindLockMark runs after it to hide the corner on locked
        // videos.
        selectLayout();
        bindClickListeners();
        bindCover();
        bindAvatar();
        bindTitle();
        bindCorner();
        bindTopMark();
        bindLockMark();
        bindDistance();
        bindPraiseCount();
    }


    /**
     * The only style that also hides musicLayout; each style looks up only the views its layout
     * contains.
     */
    private void showCommonLayout() {
        avatarView = (VImageView) rootView.findViewById(R.id.avatar);
        titleView = (TextView) rootView.findViewById(R.id.tv_video_desc);
        cornerView = (ImageView) rootView.findViewById(R.id.photo_corner);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.video_cover);

        videoLayout.setVisibility(VISIBLE);
        workLayout.setVisibility(GONE);
        cityLayout.setVisibility(GONE);
        musicLayout.setVisibility(GONE);

        setLayoutParams(videoLayout);
    }

    /**
     * Also looks up distanceView, which only this style fills.
     */
    private void showCityLayout() {
        cornerView = (ImageView) rootView.findViewById(R.id.city_photo_corner);
        avatarView = (VImageView) rootView.findViewById(R.id.city_avatar);
        titleView = (TextView) rootView.findViewById(R.id.city_tv_name);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.city_image);
        distanceView = (TextView) rootView.findViewById(R.id.city_tv_distance);

        videoLayout.setVisibility(GONE);
        workLayout.setVisibility(GONE);
        cityLayout.setVisibility(VISIBLE);

        setLayoutParams(cityLayout);
    }

    /**
     * No avatar is looked up here, so avatarView stays null for this style and bindAvatar returns
     * early. This is also the only style with stick and lock views.
     */
    private void showWorkLayout() {
        cornerView = (ImageView) rootView.findViewById(R.id.work_photo_corner);
        stickView = (ImageView) rootView.findViewById(R.id.work_img_stick);
        titleView = (TextView) rootView.findViewById(R.id.work_tv_name);
        lockView = (ImageView) rootView.findViewById(R.id.work_lock_img);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.work_image);

        workLayout.setVisibility(VISIBLE);
        cityLayout.setVisibility(GONE);
        videoLayout.setVisibility(GONE);

        setLayoutParams(workLayout);
    }


    /**
     * Music cells have no title or avatar, so bindTitle, bindCorner and bindAvatar return early.
     */
    private void showMusicLayout() {
        cornerView = (ImageView) rootView.findViewById(R.id.music_photo_corner);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.music_image);
        praiseCountView = (TextView) rootView.findViewById(R.id.music_praise_num);


        musicLayout.setVisibility(VISIBLE);
        workLayout.setVisibility(GONE);
        cityLayout.setVisibility(GONE);
        videoLayout.setVisibility(GONE);

        setLayoutParams(musicLayout);
    }

    @Override
    protected void setLayoutParams(RelativeLayout layout) {
        super.setLayoutParams(layout);

        // Same sizing as the other cells, but driven by the video's own media size and a 1.5
        // threshold.
        if (screenWidth == 0 || layout == null) {
            return;
        }

        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        int margin = DensityUtils.dip2px(context, 1f);
        // Example: with screenWidth 720 and 1dp equal to 2px, the width is (720 - 2) / 2 = 359.
        // The height is also 359 unless height over width exceeds 1.5, which gives 246dp.
        lp.width = (screenWidth - margin) / 2;

        int dstHeight = (screenWidth - margin) / 2;
        if (videoModel != null && videoModel.getMediaHeight() != 0 && videoModel.getMediaWidth() != 0) {
            float hwratio = videoModel.getMediaHeight() / videoModel.getMediaWidth();
            if (hwratio > 1.5f) {
                dstHeight = DensityUtils.dip2px(context, 246f);
            }
        }

        lp.height = dstHeight;
        layout.setLayoutParams(lp);
    }

    private void bindCover() {
        if (coverView != null) {
            FrescoImageHelper
                    .setUrl(coverView, videoModel.getCover());
        }
    }


    private void bindAvatar() {
        if (avatarView == null) {
            return;
        }

        // The tag caches the loaded avatar URL, so an unchanged avatar only becomes visible again.
        // An empty avatar always takes this branch and shows default_avatar.
        if (TextUtils.isEmpty(videoModel.getAvatar()) || !videoModel.getAvatar().equals(avatarView.getTag())) {
            avatarView.setTag(videoModel.getAvatar());
            avatarView.setVtype(videoModel.mtype, 0);
            avatarView.setHeadCover(videoModel.integral);

            if (!TextUtils.isEmpty(videoModel.getAvatar())) {
                Uri uri = Uri.parse(videoModel.getAvatar());
                FrescoImageHelper.setUri(avatarView.getSimpleDraweeView(), uri);
            } else {
                avatarView.getSimpleDraweeView().setVisibility(VISIBLE);
                avatarView.getSimpleDraweeView().setImageResource(R.drawable.default_avatar);
            }
        } else {
            avatarView.getSimpleDraweeView().setVisibility(VISIBLE);
        }
    }


    private void bindTitle() {
        if (titleView == null) {
            return;
        }

        // Type 4 with no title shows the original_video string. Type 5, or voice id 999, prefers
        // the description and falls back to the title.
        if (videoModel.getVideoType() == 4 && TextUtils.isEmpty(videoModel.getTitle())) {
            titleView.setText(context.getString(R.string.original_video));
        } else if (videoModel.getVideoType() == 5 || videoModel.getVoiceid() == 999L) {
            if (!TextUtils.isEmpty(videoModel.getDesc())) {
                titleView.setText(videoModel.getDesc());
            } else {
                titleView.setText(videoModel.getTitle());
            }
        } else {
            titleView.setText(videoModel.getTitle());
        }

    }

    private void bindCorner() {
        if (cornerView == null || titleView == null) {
            return;
        }

        // Type 8 shows the corner and replaces the title with the description, or else the
        // nickname. If both are empty, the text from bindTitle stays.
        if (videoModel.getVideoType() == 8) {
            cornerView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(videoModel.getDesc())) {
                titleView.setText(videoModel.getDesc());
            } else if (!TextUtils.isEmpty(videoModel.getNickname())) {
                titleView.setText(videoModel.getNickname());
            }
        } else {
            cornerView.setVisibility(GONE);
        }
    }

    private void bindTopMark() {
        if (stickView == null) {
            return;
        }

        // Only an is_top value of exactly 1 shows the pin.
        if (videoModel.getIs_top() == 1) {
            stickView.setVisibility(VISIBLE);
        } else {
            stickView.setVisibility(GONE);
        }
    }

    private void bindLockMark() {
        if (lockView == null) {
            return;
        }

        // A hidden video shows the lock and hides the corner, even one bindCorner just showed.
        if (videoModel.isIf_hide()) {
            if (cornerView != null) {
                cornerView.setVisibility(GONE);
            }
            lockView.setVisibility(VISIBLE);

        } else {
            lockView.setVisibility(GONE);
        }
    }

    private void bindDistance() {
        if (distanceView == null) {
            return;
        }

        // The distance is truncated to an int before formatting.
        int distanceInt = (int) videoModel.getDistance();
        distanceView.setText(CommonUtils.formatDistance(distanceInt));
    }

    private void bindPraiseCount() {
        if (praiseCountView == null) {
            return;
        }
        // The count is turned into a String before being shown.
        praiseCountView.setText("" + videoModel.getPraisecount());
    }


    /**
     * Only the views found for the current style get listeners; onClick then routes by view id.
     */
    private void bindClickListeners() {
        if (coverView != null) {
            coverView.setOnClickListener(this);
        }


        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Avatar ids from the common and city layouts.
            case R.id.avatar:
            case R.id.city_avatar:
                openPersonalPage();
                break;
            // Cover ids of all four styles open the player.
            case R.id.city_image:
            case R.id.music_image:
            case R.id.video_cover:
            case R.id.work_image:
                openVideoPlayer();
                break;
            default:
                break;
        }

    }


    /**
     * Must be set, and must contain the bound model, before a cover click, or openVideoPlayer
     * returns without doing anything.
     */
    public void setVideoList(List<VideoModel> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Stored as fromPage and passed to the player.
     */
    public void setFrom(String from) {
        this.fromPage = from;
    }


}

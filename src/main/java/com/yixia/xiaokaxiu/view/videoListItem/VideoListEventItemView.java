/*
 * Renders an event cell in the video grid. initView inflates item_video_list_event and routes
 * clicks on the event layout to openEventPage. setModel sizes the cell from the event's
 * dimensions, then fills the topic banner, corner image and cover from the event model.
 */
package com.yixia.xiaokaxiu.view.videoListItem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;

import unnamed.FrescoImageHelper;
import unnamed.DensityUtils;

public class VideoListEventItemView extends BaseVideoListItemView implements View.OnClickListener {

    private View rootView;
    private RelativeLayout eventLayout;
    private SimpleDraweeView eventImageView;
    private SimpleDraweeView coverView;
    /**
     * 活动类型都用topic字段
     */
    private TextView topicView;

    public VideoListEventItemView(Context context) {
        super(context);
        initView(context);
    }

    public VideoListEventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_video_list_event, this);

        if (rootView == null) {
            return;
        }

        topicView = (TextView) rootView.findViewById(R.id.tv_topic);
        eventLayout = (RelativeLayout) rootView.findViewById(R.id.event_layout);
        eventImageView = (SimpleDraweeView) rootView.findViewById(R.id.event_image);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.event_cover);

        bindClick();
    }

    @Override
    public void setModel(VideoModel model) {
        super.setModel(model);
        // The event model is checked as well, since the base class may keep an older one on null
        // input.
        if (model == null || videoModel == null || eventModel == null) {
            // 视频model为null，活动model为null
            return;
        }
        // Must follow super.setModel, because sizing reads the event's width and height from
        // videoModel.
        setLayoutParams(eventLayout);

        // The topic text is shown only when a title colour is set. A colour string that
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        if (!TextUtils.isEmpty(eventModel.getTitlecolor())) {
            topicView.setBackgroundColor(Color.parseColor(eventModel.getTitlecolor()));

            topicView.setText(eventModel.getTopic());
        } else {
            topicView.setBackgroundColor(Color.TRANSPARENT);
            // Without a colour, the banner is blanked, so a reused cell shows no earlier topic.
            topicView.setText("");
        }

        // 角标
        if (!TextUtils.isEmpty(eventModel.getTopico())) {
            FrescoImageHelper.setUrl(eventImageView, eventModel.getTopico());

        } else {
            // Clearing the bitmap removes a previous event's corner image from a reused cell.
            eventImageView.setImageBitmap(null);
        }

        FrescoImageHelper.setUrl(coverView, eventModel.getSmallCover());

    }

    @Override
    protected void setLayoutParams(RelativeLayout layout) {
        super.setLayoutParams(layout);

        if (screenWidth == 0 || eventLayout == null) {
            return;
        }

        LayoutParams lp = (LayoutParams) eventLayout.getLayoutParams();
        int margin = DensityUtils.dip2px(context, 1f);
        // Half of screenWidth minus 1dp, e.g. (1080 - 3) / 2 = 538 when 1dp is 3px. The cell is
        // square unless height over width exceeds 1.3, which gives 246dp.
        lp.width = (screenWidth - margin) / 2;
        int dstHeight = (screenWidth - margin) / 2;
        if (videoModel != null && videoModel.eventmodel != null && videoModel.eventmodel.getHeight() != 0
                && videoModel.eventmodel.getWidth() != 0) {
            float hwratio = videoModel.eventmodel.getHeight() / videoModel.eventmodel.getWidth();
            if (hwratio > 1.3f) {
                dstHeight = DensityUtils.dip2px(context, 246f);
            }
        }

        lp.height = dstHeight;
        eventLayout.setLayoutParams(lp);
    }

    private void bindClick() {
        // Only event_layout listens, so onClick only handles that id.
        eventLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.event_layout:
                openEventPage();
                break;
            default:
                break;
        }
    }

}

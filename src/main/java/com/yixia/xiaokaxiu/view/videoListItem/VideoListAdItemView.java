/*
 * Renders an ad cell in the video grid. initView inflates item_video_list_ad into this view and
 * routes clicks on the ad layout to openAdPage. setModel lets the base class store the models,
 * sizes the cell, then loads the cover, corner image, avatar and title from the ad model. The cell
 * is half the screen width minus 1dp. It is square unless the ad's height-to-width ratio exceeds
 * 1.3, in which case it is 246dp tall.
 */
package com.yixia.xiaokaxiu.view.videoListItem;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import unnamed.CommonStringUtils;
import unnamed.FrescoImageHelper;
import unnamed.DensityUtils;

public class VideoListAdItemView extends BaseVideoListItemView implements View.OnClickListener {

    private View rootView;
    private RelativeLayout adLayout;
    private SimpleDraweeView adCoverView;
    private SimpleDraweeView adImageView;
    /**
     * 广告标示都用头像蒙版
     */
    private VImageView avatarView;
    /**
     * 广告标示都用title字段
     */
    private TextView descView;
    public VideoListAdItemView(Context context) {
        super(context);
        initView(context);
    }

    public VideoListAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With this view as root, inflate attaches the layout and returns this view, so the
        // lookups below search this cell.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_video_list_ad, this);

        if (rootView == null) {
            return;
        }

        avatarView = (VImageView) rootView.findViewById(R.id.avatar);
        descView = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        adImageView = (SimpleDraweeView) rootView.findViewById(R.id.ad_image);
        adCoverView = (SimpleDraweeView) rootView.findViewById(R.id.ad_cover);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);

        bindClick();
    }

    @Override
    public void setModel(VideoModel model) {
        super.setModel(model);
        // The base class may keep an older model on null input, so the ad model itself is checked
        // before binding.
        if (model == null || videoModel == null || advItemModel == null) {
            // 视频model为null，广告model为null
            return;
        }
        // Sizing must run after super.setModel, because setLayoutParams reads the ad's width and
        // height from videoModel.
        setLayoutParams(adLayout);

        FrescoImageHelper.setUrl(adCoverView, advItemModel.getImg());

        // 角标
        if (!CommonStringUtils.isEmpty(advItemModel.getCornerimg())) {
            adImageView.setVisibility(VISIBLE);
            FrescoImageHelper.setUrl(adImageView, advItemModel.getCornerimg());
        } else {
            // Clearing the bitmap stops a reused cell from keeping a previous ad's corner image.
            adImageView.setVisibility(GONE);
            adImageView.setImageBitmap(null);
        }

        // The avatar's tag remembers the last loaded icon URL, so rebinding the same ad skips the
        // reload. An empty icon leaves the avatar as it was.
        if (!TextUtils.isEmpty(advItemModel.getIco()) && !advItemModel.getIco().equals(avatarView.getTag())) {
            avatarView.setTag(advItemModel.getIco());
            avatarView.setVtype("0", 0);
            avatarView.setHeadCover(advItemModel.getIntegral());
            if (!TextUtils.isEmpty(advItemModel.getIco())) {
                Uri uri = Uri.parse(advItemModel.getIco());
                FrescoImageHelper.setUri(avatarView.getSimpleDraweeView(), uri);
            }
        }

        descView.setText(advItemModel.title);
    }

    @Override
    protected void setLayoutParams(RelativeLayout layout) {
        super.setLayoutParams(layout);

        // Without a known width or a layout there is nothing to size.
        if (screenWidth == 0 || adLayout == null) {
            return;
        }

        LayoutParams lp = (LayoutParams) adLayout.getLayoutParams();
        int margin = DensityUtils.dip2px(context, 1f);
        // Example: with screenWidth 1080 and 1dp equal to 3px, the width is (1080 - 3) / 2 = 538.
        // The height is also 538 unless the ratio test below picks 246dp.
        lp.width = (screenWidth - margin) / 2;
        int dstHeight = (screenWidth - margin) / 2;
        if (videoModel != null && videoModel.advItemModel != null && videoModel.advItemModel.getHeight() != 0
                && videoModel.advItemModel.getWidth() != 0) {
            float hwratio = videoModel.advItemModel.getHeight() / videoModel.advItemModel.getWidth();
            if (hwratio > 1.3f) {
                dstHeight = DensityUtils.dip2px(context, 246f);
            }
        }
        lp.height = dstHeight;
        adLayout.setLayoutParams(lp);
    }

    private void bindClick() {
        // Only ad_layout gets this listener, so onClick only handles that id.
        adLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ad_layout:
                openAdPage();
                break;
            default:
                break;
        }
    }

}

/*
 * Builds an avatar widget by inflating one layout into this LinearLayout and keeping references to
 * a Fresco image, a circular avatar, two badge icons and a cover image. Callers load images
 * through the two getters, pick a badge from a verification type string with setVtype, and set the
 * cover from a path held in DataCache.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;

import unnamed.DataCache;
import unnamed.CommonStringUtils;

public class VImageView extends LinearLayout {
    private SimpleDraweeView headerImage;
    private CircleImageView avatarCircle;
    private ImageView starIcon;
    private ImageView masterIcon;
    private SimpleDraweeView headerCover;

    public VImageView(Context context) {
        super(context);

        initViews();
    }

    public VImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    /**
     * 加载组件布局
     */
    private void initViews() {
        // Inflating with attachToRoot true makes this view the parent of the layout's children, so
        // the findViewById calls below search them; both constructors run this before any other
        // method can use the fields.
        LayoutInflater.from(getContext()).inflate(R.layout.v_image_view, this, true);

        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        avatarCircle = (CircleImageView) findViewById(R.id.user_avatar_circle);
        starIcon = (ImageView) findViewById(R.id.star_icon);
        masterIcon = (ImageView) findViewById(R.id.master_icon);
        headerCover = (SimpleDraweeView) findViewById(R.id.header_cover_img);
    }

    public CircleImageView getCircleImageView() {
        // Getting either avatar view also makes it visible, so a caller that only wants the
        // reference still reveals it; neither getter hides the other view.
        avatarCircle.setVisibility(View.VISIBLE);
        return avatarCircle;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        headerImage.setVisibility(View.VISIBLE);
        return headerImage;
    }

    /**
     * 设置用户认证图标
     *
     * @param vtype 0、1--不显示图标 2--大咖图标 3--星标
     * @param level 0--小图  1--中图 2--大图 3--侧边菜单
     */
    public void setVtype(String vtype, int level) {
        // For types 2 and 3 exactly one badge ends up visible. A level outside 0 to 3 keeps
        // whatever drawable the icon last had but still shows it. A null or any other type string
        // leaves both badges as they were.
        if ("0".equals(vtype) || "1".equals(vtype)) {
            starIcon.setVisibility(View.GONE);
            masterIcon.setVisibility(View.GONE);
        } else if ("2".equals(vtype)) {
            if (level == 0) {
                masterIcon.setImageResource(R.drawable.icon_master_small);
            } else if (level == 1) {
                masterIcon.setImageResource(R.drawable.icon_master_middle);
            } else if (level == 2) {
                masterIcon.setImageResource(R.drawable.icon_master_big);
            } else if (level == 3) {
                masterIcon.setImageResource(R.drawable.icon_master_left_menu);
            }
            starIcon.setVisibility(View.GONE);
            masterIcon.setVisibility(View.VISIBLE);
        } else if ("3".equals(vtype)) {
            if (level == 0) {
                starIcon.setImageResource(R.drawable.icon_star_small);
            } else if (level == 1) {
                starIcon.setImageResource(R.drawable.icon_star_middle);
            } else if (level == 2) {
                starIcon.setImageResource(R.drawable.icon_star_big);
            } else if (level == 3) {
                starIcon.setImageResource(R.drawable.icon_star_left_menu);
            }
            starIcon.setVisibility(View.VISIBLE);
            masterIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像封面图
     */
    public void setHeadCover(String key){
        // The cover path is read under the key with "$$" appended, e.g. key "123" reads entry
        // "123$$". A missing or empty value hides the cover rather than leaving an earlier image
        // showing.
        String path = DataCache.getInstance().getString(key + "$$");
        if (CommonStringUtils.isNotEmpty(path)){
            headerCover.setVisibility(View.VISIBLE);
            headerCover.setImageURI(Uri.parse(path));
        }else{
            headerCover.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows the filters as one horizontal scrolling row, sized so five items fill the screen width.
 * loadItems picks the 3D or 2D list by the engine's GLSL 3.0 support and builds one child per
 * filter in the container, reusing any child already at that index. Each child shows its icon and
 * name, and shows a check marker when its model is flagged checked. setFilterCheckedStatus keeps
 * the model flags and the child markers in step and is used both for taps and for
 * setFilterCheckPositionByID. A tap on an unchecked item selects it and reports its ID and name to
 * the listener.
 */
package com.yixia.xiaokaxiu.view.record;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoFilterModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ScreenSizeUtil;
import unnamed.CommonStringUtils;

/**
 * 新视频拍摄滤镜UI
 */
public class RecordFilterViewSingleLine extends RelativeLayout {

    private Activity activity;
    private HorizontalScrollView scrollView;
    private LinearLayout container;
    /**
     * These four fields are reassigned for each item inside the loadItems loop, so afterwards they
     * point at the last item's views.
     */
    private LinearLayout itemLayout;
    private ImageView checkedIcon;
    private TextView nameView;
    private SimpleDraweeView iconView;
    /**
     * Set to the model last chosen by a tap; selecting by ID does not change it.
     */
    private VideoFilterModel selected;
    private List<VideoFilterModel> models = new ArrayList<>();
    private OnFilterChangeListener listener;

    public RecordFilterViewSingleLine(Context context) {
        super(context);
        init(context);
    }

    public RecordFilterViewSingleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordFilterViewSingleLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_video_filter_single_line, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.filter_listView);
        container = (LinearLayout) findViewById(R.id.video_filter_sub_lay);
        loadItems();
    }

    /**
     * 加载滤镜以及相关资源
     */
    private void loadItems() {
        if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_3D");
        } else {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_2D");
        }
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < models.size(); i++) {
                View child;
                // Reusing the child at index i means a repeated load updates the existing rows
                // instead of adding a duplicate row.
                if (container.getChildAt(i) != null) {
                    child = container.getChildAt(i);
                } else {
                    child = LayoutInflater.from(activity).inflate(R.layout.item_video_filter, null);
                    container.addView(child, i);
                }
                itemLayout = (LinearLayout) child.findViewById(R.id.item_filter_lay);
                checkedIcon = (ImageView) child.findViewById(R.id.filter_checked_imv);
                nameView = (TextView) child.findViewById(R.id.filter_name_txt);
                iconView = (SimpleDraweeView) child.findViewById(R.id.filter_imv);

                //布局调整
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //一屏显示5个
                para.width = ScreenSizeUtil.getScreenWidth(activity) / 5;
                para.height = DensityUtils.dip2px(activity, 101.0f);
                itemLayout.setLayoutParams(para);

                final VideoFilterModel model = models.get(i);
                Uri uri = Uri.parse("asset:///VideoEditFilterDisplayRes/" + model.getThemeDisplayIconName());
                iconView.setImageURI(uri);
                // An empty display name leaves the text view as it was inflated or last set.
                if (nameView != null && CommonStringUtils.isNotEmpty(model.getThemeDisplayName())) {
                    nameView.setText(model.getThemeDisplayName());
                }
                if (checkedIcon != null) {
                    if (model.isChecked()) {
                        checkedIcon.setVisibility(VISIBLE);
                    } else {
                        checkedIcon.setVisibility(GONE);
                    }
                }
                // A final copy of the loop index, because the click listener needs a value that
                // stays fixed per item.
                final int position = i;
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the filter that is already checked does nothing, so the listener
                        // is not called again for the same choice.
                        if (model != null && !model.isChecked()) {
                            setFilterCheckedStatus(position);
                            selected = model;
                            if (listener != null) {
                                listener.onFilterChanged(model.getThemeID(), model.getThemeName());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否包含滤镜资源
     */
    public boolean hasFilters() {
        return models != null && models.size() > 0;
    }

    /**
     * 滤镜切换监听器
     */
    public void setFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置所选滤镜
     */
    public void setFilterCheckPositionByID(String themeID) {
        // An empty ID selects the first filter.
        if (CommonStringUtils.isEmpty(themeID)) {
            setFilterCheckedStatus(0);
        } else {
            VideoFilterModel newFilter = new VideoFilterModel();
            newFilter.setThemeID(themeID);
            // Matching depends on VideoFilterModel.equals comparing a probe that carries only the
            // theme ID; an unknown ID selects index 0.
            int position = models.indexOf(newFilter);
            setFilterCheckedStatus(position < 0 ? 0 : position);
        }
    }

    /**
     * 设置选中的滤镜状态
     */
    private void setFilterCheckedStatus(int position) {
        // Relies on the container having a child at every model index, which loadItems guarantees
        // by creating one per model.
        for (int i = 0; i < models.size(); i++) {
            if (i == position) {
                models.get(i).setChecked(true);
                container.getChildAt(i).findViewById(R.id.filter_checked_imv).setVisibility(VISIBLE);
            } else {
                models.get(i).setChecked(false);
                container.getChildAt(i).findViewById(R.id.filter_checked_imv).setVisibility(GONE);
            }
        }
    }

    /**
     * 滤镜切换监听器
     */
    public interface OnFilterChangeListener {
        public void onFilterChanged(String themeID, String themeName);
    }

}

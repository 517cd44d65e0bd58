/*
 * Shows the filters as a small swipeable pager of round icons, with one page for each filter. At
 * construction it inflates its layout and sizes the pager to 40dp square. It then loads the 3D
 * filter list when the video engine reports GLSL 3.0 support, and the 2D list otherwise. If no
 * filters load, the view hides itself and the pager never gets an adapter. The owning
 * BaseRecordView is passed in through setBaseRecordView, which hands it the loaded list and the
 * pager through initFilterViewPager; that call therefore relies on loading having already run in
 * the constructor.
 */
package com.yixia.xiaokaxiu.view.record;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoFilterModel;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ViewListPagerAdapter;

/**
 * 视频拍摄底部手指滑动切换滤镜VIEW
 */
public class RecordFilterFingerView extends RelativeLayout {
    private Activity activity;
    private ViewPager viewPager;
    private ArrayList<View> views;
    private ViewListPagerAdapter adapter;
    private List<VideoFilterModel> models = new ArrayList<>();
    private BaseRecordView recordView;

    public RecordFilterFingerView(Context context) {
        super(context);
        initView(context);
    }

    public RecordFilterFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordFilterFingerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException when the view is built with a Context that is not an
        // Activity; the null check only skips setup when no context is given at all.
        activity = (Activity) context;
        if (activity != null) {
            LayoutInflater.from(context).inflate(R.layout.view_video_filter_finger, this);
            viewPager = (ViewPager) findViewById(R.id.filter_viewpager);
            //布局调整
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These are LinearLayout params, so the 40dp size only takes effect if the pager's
            // parent in the inflated layout is a LinearLayout.
            para.height = DensityUtils.dip2px(activity, 40.0F);
            para.width = DensityUtils.dip2px(activity, 40.0F);
            viewPager.setLayoutParams(para);
            // Must run after viewPager is looked up, because loadFilters attaches the adapter to
            // it.
            loadFilters();
        }
    }

    /**
     * 必须调用的方法
     */
    public void setBaseRecordView(BaseRecordView recordView) {
        this.recordView = recordView;
        //必须在recordView设置之后调用
        if (this.recordView != null && viewPager != null && models != null) {
            this.recordView.initFilterViewPager(models, viewPager);
        }
    }

    /**
     * 加载滤镜资源
     */
    private void loadFilters() {
        views = new ArrayList<>();
        // Both branches read the same asset loader, and only the list key differs with the
        // engine's shader support.
        if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_3D");
        } else {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_2D");
        }
        // Null and empty are treated alike: the view is hidden, views stays empty and no adapter
        // is set.
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < models.size(); i++) {
                // Inflated with a null root, so each page view has no parent until the pager
                // adapter adds it.
                View view = inflater.inflate(R.layout.item_video_filter_finger, null);
                bindFilterItem(view, models.get(i));
                views.add(view);
            }
            adapter = new ViewListPagerAdapter(views);
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * 绑定VIEW
     *
     * @param view 滤镜item View
     */
    private void bindFilterItem(View view, VideoFilterModel model) {
        if (view != null && model != null) {
            SimpleDraweeView filterImage = (SimpleDraweeView) view.findViewById(R.id.filter_imv);
            if (filterImage != null) {
                // These two theme names get the shared default icon, and every other filter loads
                // its own display icon by name from the asset folder.
                if ("filter_3D_qxlbpq".equals(model.getThemeName())
                        || "Empty".equals(model.getThemeName())) {
                    Uri uri = Uri.parse("asset:///record_filter_default.png");
                    filterImage.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse("asset:///VideoEditFilterDisplayRes/" + model.getThemeDisplayIconName());
                    filterImage.setImageURI(uri);
                }
            }
        }
    }

    /**
     * Returns the live list field, so callers see null when loading returned null.
     */
    public List<VideoFilterModel> getVideoFilterModelLists() {
        return models;
    }

    public ViewPager getFilterViewPager() {
        return viewPager;
    }

}

/*
 * Shows a full-width, 180dp tall grid picker of filters, ten to a page, with dot indicators under
 * a ViewPager. The 3D or 2D filter list is chosen by the engine's GLSL 3.0 support. Each page gets
 * its own VideoFilterAdapter, built with the whole model list, the page index and a shared
 * Handler. Selection arrives through that Handler, which marks one model checked, refreshes every
 * grid adapter and, when the message carries a model, reports its ID and name to the listener.
 * Tapping the outer layout hides the whole view.
 */
package com.yixia.xiaokaxiu.view.record;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoFilterModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringConvertUtils;
import unnamed.DensityUtils;
import unnamed.VideoFilterAdapter;

/**
 * 视频拍摄底部滤镜切换VIEW
 */
public class RecordFilterView extends RelativeLayout {
    private Activity activity;
    private ViewPager filterPager;
    private LinearLayout pointLayout;
    private RelativeLayout filterLayout;
    private List<VideoFilterModel> models = new ArrayList<>();
    private List<View> pages = new ArrayList<>();
    private List<ImageView> indicators = new ArrayList<>();
    private List<VideoFilterAdapter> gridAdapters = new ArrayList<>();
    private VideoFilterModel checkedModel;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler;
    private OnFilterChangeListener listener;

    public RecordFilterView(Context context) {
        super(context);
        init(context);
    }

    public RecordFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_video_filter, this);
        filterLayout = (RelativeLayout) findViewById(R.id.video_filter_lay);
        filterPager = (ViewPager) findViewById(R.id.filter_viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);

        //布局调整
        int screenWidget = activity.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        para.height = DensityUtils.dip2px(activity, 180.0F);
        para.width = screenWidget;
        filterPager.setLayoutParams(para);

        loadFilterPages();
        bindListeners();
    }

    private void bindListeners() {
        // A tap that reaches the outer layout hides this whole view; it is not brought back here.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordFilterView.this.setVisibility(View.GONE);
            }
        });

        filterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page the pager settles on.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public boolean hasFilters() {
        return models != null && models.size() > 0;
    }

    public void setFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    private void loadFilterPages() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.what is used directly as an index into the full models list, not as an index
                // within a page.
                int position = msg.what;
                setFilterCheckedStatus(position);
                // A message with no model still updates the checked flags, but leaves checkedModel
                // as it was and does not call the listener.
                if (msg.obj != null) {
                    checkedModel = (VideoFilterModel) msg.obj;
                    if (listener != null) {
                        listener.onFilterChanged(checkedModel.getThemeID(), checkedModel.getThemeName());
                    }
                }
                return true;
            }
        });
        if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_3D");
        } else {
            models = VideoFilterModel.getVideoFilterModelListFromAssets(activity, "VIDEO_FILTER_2D");
        }
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
        } else {
            // 每页10个滤镜
            int pageSize = (models.size() + 10 - 1) / 10;
            gridAdapters.clear();
            pages.clear();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < pageSize; i++) {
                View view = inflater.inflate(R.layout.video_filter_gridview, null);
                GridView grid = (GridView) view.findViewById(R.id.filter_gridview_view);
                // Every page adapter receives the whole list plus its page index i, not a slice of
                // the list.
                VideoFilterAdapter gridAdapter = new VideoFilterAdapter(activity, i, handler);
                grid.setAdapter(gridAdapter);
                gridAdapter.setFilters(models);
                gridAdapter.notifyDataSetChanged();
                gridAdapters.add(gridAdapter);
                pages.add(view);
            }
            // FilterPagerAdapter reads pages directly, so the pages list must be filled before the
            // adapter is set.
            FilterPagerAdapter adapter = new FilterPagerAdapter();
            filterPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            indicators.clear();
            pointLayout.removeAllViews();
            for (int i = 0; i < pages.size(); i++) {
                // Dot size and margins are raw pixels, not dp, so the dots look smaller on dense
                // screens.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(17, 0, 17, 0);
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                indicators.add(imageView);
                pointLayout.addView(imageView);
            }
            // The pager starts on page 0, so the first dot is focused to match.
            updateIndicator(0);
        }
    }

    /**
     * Resets every dot, then focuses one; a position past the dot count leaves them all unfocused.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(R.drawable.shape_page_indicator);
        }
        if (indicators.size() > position) {
            indicators.get(position).setImageResource(R.drawable.shape_page_indicator_focused);
        }
    }

    /**
     * A position outside the list, such as -1, clears every checked flag. All grid adapters are
     * refreshed because the old and new choice may sit on different pages.
     */
    private void setFilterCheckedStatus(int position) {
        for (int i = 0; i < models.size(); i++) {
            if (position == i) {
                models.get(i).setChecked(true);
            } else {
                models.get(i).setChecked(false);
            }
        }
        for (int i = 0; i < gridAdapters.size(); i++) {
            gridAdapters.get(i).notifyDataSetChanged();
        }
    }

    /**
     * indexOf relies on VideoFilterModel.equals to match this probe, which carries only a theme
     * ID. An unknown ID falls back to position 0, the first filter.
     */
    public void setFilterCheckPositionByID(String themeID) {
        VideoFilterModel newFilter = new VideoFilterModel();
        newFilter.setThemeID(StringConvertUtils.valueOf(themeID));
        int position = models.indexOf(newFilter);
        setFilterCheckedStatus(position < 0 ? 0 : position);
    }

    /**
     * The private constructor leaves this class as the only place the adapter can be created.
     */
    class FilterPagerAdapter extends PagerAdapter {
        private FilterPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached; it stays in pages and is added again when the pager
            // instantiates that position.
            filterPager.removeView((View) object);
        }

        /**
         * Overrides the View-container overload, which the support PagerAdapter's ViewGroup
         * overload calls through to.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return pages.get(position);
        }
    }

    /**
     * Called only from the handler and only when the message carries a model.
     */
    public interface OnFilterChangeListener {
        public void onFilterChanged(String themeID, String themeName);
    }

}

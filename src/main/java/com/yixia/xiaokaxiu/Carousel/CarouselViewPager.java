/*
 * Shows a paging strip of ads that scrolls by itself. setAdvData keeps the AdvModel items that
 * have a non-empty advid and builds one page per item, in the layout chosen by displayType. It
 * hands those pages to a ViewPagerAdapter and starts a Runnable on the Handler that posts itself
 * again after each tick. Each tick moves to the next page, wrapping at the end, and records a
 * shown-statistic for that item. stopAutoScroll removes the pending tick. Taps go to the caller's
 * OnAdvItemClickListener for type 0 pages, and open AppPushActivity for type 1 and 2 pages.
 */
package com.yixia.xiaokaxiu.Carousel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.DensityUtils;
import unnamed.DeviceInfo;
import unnamed.FrescoImageHelper;
import unnamed.Logger;
import unnamed.ViewPagerAdapter;

public class CarouselViewPager extends LinearLayout {
    private Context context;
    /**
     * Values other than 0, 1 and 2 add no pages, though an adapter is still set.
     */
    private int displayType;            //0:录制页面广告;1:登录注册广告;2:第三方分享页面广告

    private CustomViewPager viewPager;
    private Handler handler = new Handler();

    /**
     * Checked by autoScrollRunnable; only startAutoScroll sets it, and only when there are at
     * least two items.
     */
    private boolean autoScrolling;
    /**
     * Delay between ticks in milliseconds, from postime seconds: a postime of 3 gives 3000.
     */
    private int scrollInterval;
    /**
     * Index of the page on screen, which is also the index into advItemModels of the item whose
     * statistic is recorded.
     */
    private int currentPosition;
    private int itemCount;

    private List<AdvItemModel> advItemModels = new ArrayList<>();
    private List<View> itemViews = new ArrayList<>();
    private AdvModel advModel = new AdvModel();
    private OnAdvItemClickListener clickListener;

    public CarouselViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout before the null check, so the pager view exists even when advModel is
     * null. It returns with no adapter and no scrolling when advModel is null or no item has an
     * advid. clickListener is called by type 0 pages, so it must be non-null for those.
     */
    public void setAdvData(final AdvModel advModel, final Activity activity, OnAdvItemClickListener clickListener, final int displayType) {
        this.displayType = displayType;
        initViewPager();
        this.advModel = advModel;
        this.clickListener = clickListener;
        if (this.advModel == null) {
            return;
        }
        // Filters the items: [A with advid "5", null, B with advid ""] becomes [A], so itemCount
        // is 1 and auto-scroll never starts.
        this.advItemModels = new ArrayList<>();
        if (this.advModel.listAdItemModel != null) {
            for (AdvItemModel model : this.advModel.listAdItemModel) {
                if (model != null && !StringUtils.isEmpty(model.advid)) {
                    this.advItemModels.add(model);
                }
            }
        }
        if (this.advItemModels == null || this.advItemModels.size() == 0) {
            return;
        }
        this.itemCount = advItemModels.size();
        Logger.debug("xiaokaxiu", "mAdvItemModels.size=" + itemCount);
        itemViews = new ArrayList<View>();
        // Every kept item passes this check, so page i in itemViews always matches
        // advItemModels.get(i), which the tick relies on.
        for (int i = 0; i < advItemModels.size(); i++) {
            if (advItemModels.get(i) == null || StringUtils.isEmpty(advItemModels.get(i).advid)) {
                continue;
            }
            switch (displayType) {
                case 0:
                    addTemplateItem(activity, i);
                    break;

                case 1:
                    addLoginAdItem(activity, i);
                    break;

                case 2:
                    addShareAdItem(activity, i);
                    break;
            }
        }
        // The first page is visible at once, so its statistic (flag 0) is recorded here. Later
        // pages are recorded by the tick, and clicks that open AppPushActivity are recorded with
        // flag 1.
        AdvItemModel.setAdStatistics(advItemModels.get(0), 0);
        scrollInterval = this.advModel.postime * 1000;
        setupAdapter();
    }

    /**
     * Attaches kanner_layout to this LinearLayout and keeps its pager with id vp.
     */
    private void initViewPager() {
        View view = LayoutInflater.from(context).inflate(R.layout.kanner_layout, this, true);
        viewPager = (CustomViewPager) view.findViewById(R.id.vp);
    }

    private void setupAdapter() {
        viewPager.setAdapter(new ViewPagerAdapter(itemViews));
        viewPager.setFocusable(true);
        // Jumps to page 0 without animation and resets currentPosition, so the first tick moves to
        // page 1.
        viewPager.setCurrentItem(0, false);
        currentPosition = 0;
        startAutoScroll();
    }

    private void startAutoScroll() {
        // With a single item nothing is posted and the page stays put.
        if (itemCount > 1) {
            autoScrolling = true;
            handler.postDelayed(autoScrollRunnable, scrollInterval);
        }
    }

    /**
     * Moves one page per tick: with itemCount 3 the pages go 0, 1, 2, 0. Passing false jumps
     * straight from the last page to the first instead of sliding back. The tick posts itself
     * again before recording the statistic of the page it just showed.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                currentPosition = (currentPosition + 1) % itemCount;
                viewPager.setCurrentItem(currentPosition, false);
                if (itemCount > 1) {
                    handler.postDelayed(autoScrollRunnable, scrollInterval);
                    AdvItemModel.setAdStatistics(advItemModels.get(currentPosition), 0);
                }
            }
        }
    };

    /**
     * A null or empty URL leaves the image view untouched instead of handing it to Fresco.
     */
    private void loadImage(SimpleDraweeView img, String loadUrl) {
        if (!StringUtils.isEmpty(loadUrl)) {
            FrescoImageHelper.setUrl(img, loadUrl);
        }
    }

    /**
     * The Runnable only re-posts itself from run, so once the pending tick is removed nothing
     * fires until setAdvData runs setupAdapter again.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Items without t are ignored. Otherwise it passes t, d and title as extras with the push
     * action, starts AppPushActivity, then records a click statistic (flag 1).
     */
    private void openPushActivity(Context context, AdvItemModel model) {
        if (model == null || StringUtils.isEmpty(model.t)) {
            return;
        }
        final String type = model.t;
        final String dataStr = model.d;
        final String title = model.title;
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", type);
        intent.putExtra("d", dataStr);
        intent.putExtra("XIAOKAXIU_PUSH_TITLE", title);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
        AdvItemModel.setAdStatistics(model, 1);
    }

    /**
     * Builds an 80 dp square thumbnail with the item's title below it. The item is captured in a
     * final local so each page's listener reports its own item.
     */
    private void addTemplateItem(Activity activity, int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.record_chooose_viewpager_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.record_chooose_viewpager_item_lay);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img_template);
        TextView templateNameTxt = (TextView) view.findViewById(R.id.template_name_txt);
        img.getLayoutParams().height = DensityUtils.dip2px(activity, 80.0F);
        img.getLayoutParams().width = DensityUtils.dip2px(activity, 80.0F);
        loadImage(img, advItemModels.get(position).img);
        templateNameTxt.setText(advItemModels.get(position).title);
        itemViews.add(view);
        final AdvItemModel item = advItemModels.get(position);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAdvItemClick(item);
            }
        });
    }

    /**
     * Sizes the image to the full screen height and width. A tap goes through openPushActivity
     * using the hosting Activity as the Context.
     */
    private void addLoginAdItem(final Activity activity, int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.viewpager_item_ad_login, null);
        LinearLayout advLayout = (LinearLayout) view.findViewById(R.id.viewpager_ad_item_login);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img_template);
        img.getLayoutParams().height = DeviceInfo.getScreenHeight();
        img.getLayoutParams().width = DeviceInfo.getScreenWidth();
        loadImage(img, advItemModels.get(position).img);
        itemViews.add(view);
        final AdvItemModel item = advItemModels.get(position);
        advLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPushActivity(activity, item);
            }
        });
    }

    /**
     * Same as the login page except for the layout and container ids.
     */
    private void addShareAdItem(final Activity activity, int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.viewpager_item_ad_share, null);
        LinearLayout advLayout = (LinearLayout) view.findViewById(R.id.viewpager_ad_item_share);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img_template);
        img.getLayoutParams().width = DeviceInfo.getScreenWidth();
        img.getLayoutParams().height = DeviceInfo.getScreenHeight();
        loadImage(img, advItemModels.get(position).img);
        itemViews.add(view);
        final AdvItemModel item = advItemModels.get(position);
        advLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPushActivity(activity, item);
            }
        });
    }

    public interface OnAdvItemClickListener {
        public void onAdvItemClick(AdvItemModel item);
    }
}

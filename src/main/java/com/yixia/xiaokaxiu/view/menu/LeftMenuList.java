/*
 * Builds the side menu from an inflated layout and keeps one clickable row per LeftMenuItem in
 * menuLayouts, finding each row through a view id named like the enum constant. A click turns the
 * view id back into its entry name and passes it to selectMenu. selectMenu clears all rows,
 * selects one and tells the listener, but refuses the city entry with a toast when
 * isLocationEnabled fails. Construction also shows the my-works count from the local video
 * database and starts a location fetch.
 */
package com.yixia.xiaokaxiu.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LeftMenu.LeftMenuItem;
import unnamed.LeftMenuListener;
import unnamed.LocationFetcher;
import unnamed.LocationUtil;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

public class LeftMenuList extends LinearLayout implements View.OnClickListener {

    /**
     * Listener to notify left menu items are clicked
     */
    private LeftMenuListener listener;

    /**
     * Hash map to keep references to all menu items
     */
    public HashMap<String, LinearLayout> menuLayouts = new HashMap<String, LinearLayout>();
    /**
     * 广告布局
     */
    private LinearLayout adLayout;
    // 广告title
    private TextView adTitleText;
    /**
     * 活动布局
     */
    private LinearLayout activityLayout;
    /**
     * 常见问题布局
     */
    private LinearLayout commonProblemLayout;

    /**
     * Null until initViews runs, which setLocalVideoCount checks.
     */
    private TextView localVideoText;
    /**
     * Replaced on each setLocalVideoCount; it starts as an empty list so that method's null check
     * passes.
     */
    private List<LocalVideoModel> localVideos = new ArrayList<LocalVideoModel>();
    /**
     * Created on the first getLocation and reused after that.
     */
    private LocationFetcher locationHelper;
    private Context context;

    public LeftMenuList(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_left_menu, this);
        // Must be set before initViews, because getLocation hands it to LocationFetcher.
        this.context = context;
        initViews();
    }

    public LeftMenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_left_menu, this);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Initialize all menu items' id and listener
        LeftMenuItem[] items = LeftMenuItem.values();
        for (LeftMenuItem item : items) {
            String menuName = item.toString();
            // Each enum name must match a view id in view_left_menu under package
            // com.yixia.xiaokaxiu; with no match getIdentifier gives 0 and the next line fails on
            // a null view.
            LinearLayout menuLayout = (LinearLayout) findViewById(getResources().getIdentifier(menuName, "id", "com.yixia.xiaokaxiu"));
            menuLayout.setOnClickListener(this);
            this.menuLayouts.put(menuName, menuLayout);
        }

        // Selected by default without notifying anyone, since no listener can be set yet.
        this.menuLayouts.get("left_menu_wonderful_show").setSelected(true);

        adLayout = (LinearLayout) findViewById(R.id.left_menu_ad);
        adTitleText = (TextView) findViewById(R.id.left_menu_item_ad_title_txt);
        activityLayout = (LinearLayout) findViewById(R.id.left_menu_activity_list);
        commonProblemLayout = (LinearLayout) findViewById(R.id.left_menu_common_problem);

        localVideoText = (TextView) findViewById(R.id.left_menu_localvideo);
        setLocalVideoCount();
        getLocation();
    }

    public void setLocalVideoCount() {
        if (this.localVideoText != null && this.localVideos != null) {
            // Asks for up to 10000 valid local videos from offset 0; for example 3 found shows
            // 我的作品(3), and none shows 我的作品 alone.
            this.localVideos = DataBaseCenter.getSharedInstance().getLocalVideoMgr().getValidLocalVideoModelsInLocal(0, 10000);
            if (this.localVideos.size() > 0) {
                this.localVideoText.setText("我的作品(" + this.localVideos.size() + ")");
            } else {
                this.localVideoText.setText("我的作品");
            }
        }
    }

    private void getLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationFetcher(context);
        }
        locationHelper.startLocation();
    }

    public boolean isLocationEnabled() {
        boolean locationEnable = LocationUtil.isLocationEnabled(context.getApplicationContext());
        if (locationEnable) {
            return true;
        }

        // Location also counts as usable when Application holds a non-zero latitude or a non-zero
        // longitude; one of them is enough.
        if (Application.latitude != 0.0 || Application.longitude != 0.0) {
            return true;
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        // The id's entry name is the LeftMenuItem name the row was stored under, so it serves as
        // the map key.
        String cliedItem = this.getResources().getResourceEntryName(v.getId());
        selectMenu(cliedItem);
    }

    public void selectMenu(String menu) {
        // Rows are cleared even when the city entry is then refused, which leaves nothing
        // selected.
        for (Map.Entry<String, LinearLayout> entry : this.menuLayouts.entrySet()) {
            entry.getValue().setSelected(false);
        }
        if (menu != null) {
            if (menu.equals(LeftMenuItem.left_menu_city.toString()) && !isLocationEnabled()) {
                DarkToastUtil.showToast(context, "GPS未打开");
            } else {
                // menu must be a key of menuLayouts and a LeftMenuItem name; otherwise get returns
                // null or valueOf throws.
                this.menuLayouts.get(menu).setSelected(true);
                if (listener != null) {
                    listener.onMenuItemSelected(LeftMenuItem.valueOf(menu));
                }
            }
        }
    }

    /**
     * Only changes the visible selection, with no location check and no listener call.
     */
    public void setselectMenu(String menu) {
        for (Map.Entry<String, LinearLayout> entry : this.menuLayouts.entrySet()) {
            entry.getValue().setSelected(false);
        }
        this.menuLayouts.get(menu).setSelected(true);
    }

    /**
     * Set left menu item listener
     */
    public void setOnItemSelectedListener(LeftMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the cached row and looks it up again only while the field is null; the two getters
     * below work the same way.
     */
    public LinearLayout getLeftMenuAdView() {
        if (adLayout != null) {
            return adLayout;
        } else {
            adLayout = (LinearLayout) findViewById(R.id.left_menu_ad);
            return adLayout;
        }
    }

    public void setLeftMenuAdTitle(String title) {
        if (adTitleText == null) {
            adTitleText = (TextView) findViewById(R.id.left_menu_item_ad_title_txt);
        }
        adTitleText.setText(StringConvertUtils.valueOf(title));
    }

    public LinearLayout getLeftMenuActivity() {
        if (activityLayout != null) {
            return activityLayout;
        } else {
            activityLayout = (LinearLayout) findViewById(R.id.left_menu_activity_list);
            return activityLayout;
        }
    }

    public LinearLayout getLeftMenuCommonProblem() {
        if (commonProblemLayout != null) {
            return commonProblemLayout;
        } else {
            commonProblemLayout = (LinearLayout) findViewById(R.id.left_menu_common_problem);
            return commonProblemLayout;
        }
    }
}

/*
 * Bottom tab bar that inflates its own layout and keeps five tab buttons in tabViews, indexed home
 * 0, found 1, shoot 2, message 3, person 4. A tap on a button or on its wrapper layout reaches
 * onClick, which tells the listener, records currentTab and calls selectTab. selectTab then marks
 * one button selected and switches the bar between a transparent background with the home cursor
 * and a dark one. Shoot never takes the selection, and message and person take it only for a
 * logged-in member, though currentTab is still updated for them. A separate tips dot on the
 * message tab is shown or hidden through updateMessageTips and hideMessageTips.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastClickDetector;

/**
 * 底部导航栏
 */
public class BottomNavigationBar extends RelativeLayout implements View.OnClickListener {

    private Context context;

    // 索引
    private List<View> tabViews = new ArrayList<>();

    // Buttons
    private ImageButton homeButton;
    private ImageButton shootButton;
    private ImageButton messageButton;
    private ImageButton personButton;
    private ImageButton foundButton;

    // RelativeLayout
    private RelativeLayout homeRelative;
    private RelativeLayout personRelative;
    private RelativeLayout foundRelative;
    private RelativeLayout messageRelative;

    // 新消息提示
    private ImageView messageTipsView;

    // 进度条背景
    private ImageView progressBackground;

    // listener
    private BottomNavigationBarListener listener;

    // 首页底部游标
    private ImageView homeCursor;

    // 底部线性布局
    private LinearLayout bottomLinearLayout;

    //当前选中的Tab
    private int currentTab;

    /**
     * Each constructor sets currentTab to 0 before initView, so getCurrentTab reports home until a
     * click or setCurrentTab changes it.
     */
    public BottomNavigationBar(Context context, AttributeSet attr) {
        super(context, attr);
        currentTab = 0;
        initView(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentTab = 0;
        initView(context);
    }

    public BottomNavigationBar(Context context) {
        super(context);
        currentTab = 0;
        initView(context);
    }

    /**
     * The layout is inflated into this view itself, and children are then looked up by id.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.bottom_naigation_bar_layout, this);
        this.homeButton = (ImageButton) findViewById(R.id.bottom_navigation_bar_home);
        this.shootButton = (ImageButton) findViewById(R.id.bottom_navigation_bar_shoot);
        this.personButton = (ImageButton) findViewById(R.id.bottom_navigation_bar_person);
        this.foundButton = (ImageButton) findViewById(R.id.bottom_navigation_bar_found);
        this.messageButton = (ImageButton) findViewById(R.id.bottom_navigation_bar_message);
        this.messageTipsView = (ImageView) findViewById(R.id.bottom_navigation_bar_message_tips);

        this.homeRelative = (RelativeLayout) findViewById(R.id.bottom_navigation_bar_home_rel);
        this.foundRelative = (RelativeLayout) findViewById(R.id.bottom_navigation_bar_found_rel);
        this.messageRelative = (RelativeLayout) findViewById(R.id.bottom_navigation_bar_message_rel);
        this.personRelative = (RelativeLayout) findViewById(R.id.bottom_navigation_bar_person_rel);
        this.bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_navigation_bar_lin);
        this.homeCursor = (ImageView) findViewById(R.id.bottom_navigation_bar_home_cursor);
        this.progressBackground = (ImageView) findViewById(R.id.bottom_navigation_bar_pb_bg);

        // These indices are the tab numbers used by onClick, selectTab and updateTabSelection, so
        // the order here must match those switch cases.
        tabViews.add(0, homeButton);
        tabViews.add(1, foundButton);
        tabViews.add(2, shootButton);
        tabViews.add(3, messageButton);
        tabViews.add(4, personButton);

        // Both wrapper layouts and buttons get this listener, so a tap anywhere in a tab's area
        // reaches onClick; shoot has no wrapper.
        this.homeRelative.setOnClickListener(this);
        this.foundRelative.setOnClickListener(this);
        this.messageRelative.setOnClickListener(this);
        this.personRelative.setOnClickListener(this);
        this.shootButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.personButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);
        this.foundButton.setOnClickListener(this);
    }

    /**
     * 选中按钮
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set, and also when the tapped view is already
        // selected. Wrapper layouts are not in tabViews and are not selected by this class, so for
        // them the per-case button checks below stop a re-selection.
        if(listener != null && !v.isSelected()) {
            switch (v.getId()) {
                case R.id.bottom_navigation_bar_found_rel:
                case R.id.bottom_navigation_bar_found: // 发现
                    if(!foundButton.isSelected()) {
                        listener.onFoundSelected();
                        currentTab = 1;
                    } else {
                        return;
                    }
                    break;
                case R.id.bottom_navigation_bar_home_rel:
                case R.id.bottom_navigation_bar_home: // 首页
                    if(!homeButton.isSelected()) {
                        listener.onHomeSelected();
                        currentTab = 0;
                    } else {
                        return;
                    }
                    break;
                case R.id.bottom_navigation_bar_message_rel:
                case R.id.bottom_navigation_bar_message: // 消息
                    // Message, person and shoot also drop rapid repeated taps through
                    // FastClickDetector; home and found do not.
                    if(!messageButton.isSelected() &&
                            !FastClickDetector.isFastClick()) {
                        listener.onMessageSelected();
                        currentTab = 3;
                    } else {
                        return;
                    }
                    break;
                case R.id.bottom_navigation_bar_person_rel:
                case R.id.bottom_navigation_bar_person: // 个人
                    if(!personButton.isSelected() &&
                            !FastClickDetector.isFastClick()) {
                        listener.onPersonSelected();
                        currentTab = 4;
                    } else {
                        return;
                    }
                    break;
                case R.id.bottom_navigation_bar_shoot: // 拍摄
                    if(!shootButton.isSelected() &&
                            !FastClickDetector.isFastClick()) {
                        listener.onShootSelected();
                        // currentTab becomes 2 even though updateTabSelection leaves the selection
                        // unchanged for index 2, so getCurrentTab can name a tab that is not shown
                        // selected.
                        currentTab = 2;
                    } else {
                        return;
                    }
                    break;
            }

            //选中当前需要选中的tab
            selectTab(currentTab);

        }

    }

    /**
     * 清空底部tab的选中状态
     */
    private void clearSelection() {
        // Null entries are skipped because findViewById returns null for an id that is not in the
        // layout.
        for (View view : tabViews) {
            if(view != null) {
                view.setSelected(false);
            }
        }
    }

    /**
     * 根据选中tab状态设置底部按钮状态
     *
     * @param index tab索引
     */
    private void updateTabSelection(View view, int index) {
        // Index 0 makes the bar transparent and shows the home cursor, and index 1 sets the dark
        // background. Index 2 returns before clearing, so the previous tab stays selected. Indices
        // 3 and 4 go on only for a logged-in member; otherwise nothing changes.
        if(view != null) {
            switch (index) {
                case 0:
                    setBottomNavigationBarBackground(true);
                    break;
                case 1:
                    setBottomNavigationBarBackground(false);
                    break;
                case 2:
                    return;
                case 3:
                case 4:
                    if(Application.isMemberLoggedIn()) {
                        setBottomNavigationBarBackground(false);
                    } else {
                        return;
                    }
                    break;
            }
            // Clearing first leaves exactly one entry of tabViews selected.
            clearSelection();
            view.setSelected(true);
        }
    }

    /**
     * 指定tab底部按钮为激活状态
     *
     * @param index tab索引
     */
    public void selectTab(int index) {
        // Indices past the five entries are ignored. A negative index is not checked and makes get
        // throw IndexOutOfBoundsException.
        if (tabViews != null && tabViews.size() > index) {
            updateTabSelection(tabViews.get(index), index);
        }
    }

    /**
     * 消息Tab是否有提示
     */
    public boolean hasMessageTips() {
        // A missing tips view counts as having no tips.
        return messageTipsView != null && messageTipsView.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏消息Tab提示
     */
    public void hideMessageTips() {
        if (hasMessageTips()) {
            messageTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新消息Tab提示
     */
    public void updateMessageTips(MessageModel messageModel, boolean isShow) {
        if (messageTipsView != null) {
            if (isShow) {
                // The dot shows only when isShow is true and the total is positive; a null model,
                // a total of zero or below, or isShow false all hide it. Example: total 3 with
                // isShow true shows it, and total -1 hides it.
                if (messageModel != null && messageModel.getTotal() != 0) {
                    if (messageModel.getTotal() <= 0) {
                        messageTipsView.setVisibility(View.GONE);
                    } else {
                        messageTipsView.setVisibility(View.VISIBLE);
                    }
                } else {
                    messageTipsView.setVisibility(View.GONE);
                }
            } else {
                messageTipsView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置BottomNavigationBarListener事件
     */
    public void setBottomNavigationBarListener(BottomNavigationBarListener listener) {
        // Passing null turns click handling off again.
        this.listener = listener;
    }

    /**
     * 底部点击事件监听
     */
    public interface BottomNavigationBarListener {
        /**
         * 首页选中的Handle
         */
        public void onHomeSelected();

        /**
         * 拍摄选中的Handle
         */
        public void onShootSelected();

        /**
         * 个人选中的Handle
         */
        public void onPersonSelected();

        /**
         * 发现选中的Handle
         */
        public void onFoundSelected();

        /**
         * 消息选中的Handle
         */
        public void onMessageSelected();
    }

    /**
     * 设置底部bar背景色
     *
     * @param isTransparent 是否透明
     */
    public void setBottomNavigationBarBackground(boolean isTransparent) {
        // The transparent mode goes with the home cursor shown, and the dark color goes with it
        // hidden.
        if (bottomLinearLayout != null) {
            if (isTransparent) {
                homeCursor.setVisibility(View.VISIBLE);
                bottomLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                bottomLinearLayout.setBackgroundColor(Color.parseColor("#24252d"));
                homeCursor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取当前选中的tab
     */
    public int getCurrentTab() {
        // Holds the last tab chosen by a click or by setCurrentTab, which may differ from the
        // button shown selected.
        return currentTab;
    }

    /**
     * 设置当前选中的tab
     */
    public void setCurrentTab(int currentTab) {
        // This only stores the index; it neither changes the selected button nor notifies the
        // listener, so call selectTab to update the view.
        this.currentTab = currentTab;
    }

}

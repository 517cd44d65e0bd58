/*
 * Hosts the user's works in two tabs, local videos and published videos, plus a selection mode for
 * building a collection. The top right button toggles that mode: both tab adapters switch to
 * select mode, and a bottom popup opens whose horizontal list holds the chosen videos. Tab
 * fragments add entries through addVideo, the popup's fork button removes them via
 * updateSelectionUi, and the next button either opens EditPartsVideoActivity or first downloads
 * missing files. Popup height changes go to the height and scroll listeners through notifyHeight,
 * and a RESULT_OK from the edit screen ends selection mode.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditPartsVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 我的作品列表
 */

public class MyWorkFragment extends BaseTopBarFragment {
    private View contentView;
    private Button topRightButton;
    private ImageView msgImage;
    private RelativeLayout msgNavLayout;
    private MainActivity mainActivity;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Maps tab position to fragment; initListeners fills it with 0 for local videos and 1 for
     * published ones.
     */
    private HashMap<Integer, Fragment> tabFragments = new HashMap<>();
    private String[] tabTitles;
    private List<String> tabTitleList;
    private LocalVideoFragment localVideoFragment;
    private PublishedVideoFragment draftFragment;
    public LinearLayout contentLayout;
    private LinearLayout nextButton;
    private BottomMenuPopup menuPopup;
    private LocalVideoDownloadAdapter selectedAdapter;
    private RecyclerView selectedList;
    /**
     * Passed to selectedAdapter at construction. Its size drives the badge, the next button
     * background and the nine-item cap.
     */
    private List<LocalVideoModel> selectedVideos = new ArrayList<>();
    private TextView countText;
    /**
     * Last nonzero height of the selected list, used as the start value of the collapse animation.
     */
    private int recyclerHeight;
    private HeightListener heightListener;
    private ScrollListener scrollListener;
    /**
     * Measured height of the popup's menu parent, which is also the base that listHeight is added
     * onto.
     */
    private int headerHeight = 0;
    /**
     * Stays zero until the selected list has been measured; after that it holds the list height
     * plus headerHeight.
     */
    private int listHeight = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.my_work_fragment_layout, container, false);
        // The cast requires the host activity to be MainActivity.
        mainActivity = (MainActivity) activity;
        return contentView;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        ibLeft.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);
        topRightButton = (Button) rootView.findViewById(com.yixia.camera.R.id.bt_top_nav_right);
        msgImage = (ImageView) rootView.findViewById(R.id.msg_imv);
        msgNavLayout = (RelativeLayout) rootView.findViewById(R.id.rel_nav_left_msg_imv);
        tabIndicator = (MagicIndicator) rootView.findViewById(R.id.my_work_fragment_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.my_work_fragment_viewpager);
        menuPopup = new BottomMenuPopup(activity);
        contentLayout = menuPopup.menuParent;
        // Popup views are taken from BottomMenuPopup fields, and the selection recycler is laid
        // out horizontally.
        nextButton = menuPopup.menuContainer;
        countText = menuPopup.badgeText;
        selectedList = menuPopup.recyclerView;
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedList.setLayoutManager(linearLayout);
        selectedList.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter = new LocalVideoDownloadAdapter(activity, selectedVideos, selectedList);
        selectedList.setAdapter(selectedAdapter);
        mainActivity.getSlidingMenu().setTouchModeAbove(2);
        // Registered here and unregistered in onDestroy, so MessageModel events update the badge
        // while this fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.my_work_fragment_default_title));
        topRightButton.setText(getString(R.string.my_work_fragment_make_collection_text));
    }

    @Override
    protected void initListeners() {
        // Titles and fragments are built here, and the published tab receives this fragment's
        // arguments.
        tabTitles = new String[]{getString(R.string.my_work_fragment_switch_botton_left), getString(R.string.my_work_fragment_switch_botton_right)};
        tabTitleList = Arrays.asList(tabTitles);
        localVideoFragment = new LocalVideoFragment();
        tabFragments.put(0, localVideoFragment);
        draftFragment = new PublishedVideoFragment();
        draftFragment.setArguments(getArguments());
        tabFragments.put(1, draftFragment);
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles);
        pagerAdapter.addFragments(tabFragments);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
        showMsgIfNeeded();
    }

    @Override
    protected void initData() {
        ibLeft.setOnClickListener(this);
        btRight.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        selectedAdapter.setItemClickListener(new LocalVideoDownloadAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, LocalVideoModel videoModel) {
                switch (view.getId()) {
                    case R.id.my_work_frag_bottom_menu_recycler_item_fork:
                        selectedAdapter.removeVideo(videoModel);
                        updateSelectionUi();
                        break;
                }
            }
        });
        selectedAdapter.setDownloadFinishListener(new LocalVideoDownloadAdapter.OnDownloadFinishListener() {

            @Override
            public void onDownloadFinished() {
                openEditParts();
            }
        });
        // When tryAcquire(300) fails, the back press is swallowed. When it succeeds, an open popup
        // ends edit mode and consumes back; otherwise false lets back proceed.
        mainActivity.setBackInterceptor(new MainActivity.BackInterceptor() {
            @Override
            public boolean shouldIntercept() {
                if (ClickThrottle.tryAcquire(300)) {
                    if (menuPopup != null && menuPopup.isShowing()) {
                        exitEditMode();
                        return true;
                    }
                    return false;
                }
                return true;
            }
        });
        if (contentLayout != null) {
            // Waits for layout to learn the menu parent height. The listener removes itself only
            // once the measured height differs from the stored one, so a first pass measuring 0
            // keeps it listening.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                              public void onGlobalLayout() {
                                                                                  int measureHeight = contentLayout.getHeight();
                                                                                  if (headerHeight != measureHeight) {
                                                                                      headerHeight = measureHeight;
                                                                                      notifyHeight(headerHeight);
                                                                                      contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                  }
                                                                              }
                                                                          }
            );
        }
    }

    /**
     * Called by tab fragments and ignored unless selectedAdapter is showing checkboxes; onClick
     * turns those off before downloading starts.
     */
    public void addVideo(LocalVideoModel videoModel, int position, boolean canDownload) {
        // 限制最多只能选择9个
        if (selectedAdapter != null && !selectedAdapter.showCheckbox) {
            return;
        }
        // Cap of nine: adding while nine are already selected only shows a toast.
        if (selectedVideos.size() == 9) {
            DarkToastUtil.showToast(activity, "最多只能选择9个视频");
        } else {
            selectedAdapter.addVideo(videoModel, canDownload);

            // The scroll runs 150 ms later on a new Handler and targets the index equal to the
            // selection size at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedList.smoothScrollToPosition(selectedVideos.size());
                }
            }, 150);
            if (selectedVideos.size() != 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(StringConvertUtils.valueOf(selectedVideos.size()));
            } else {
                countText.setVisibility(View.GONE);
            }
            // The next button turns active from two selections up; updateSelectionUi switches it
            // back below two.
            if (selectedVideos.size() > 1) {
                nextButton.setBackgroundResource(R.drawable.my_work_next_button_true_selector);
            }
            // Only on the first selection, the selected list is measured once. The listener waits
            // for a positive height, stores that height plus headerHeight in listHeight, notifies
            // it, pins the list's layout height and removes itself. For example, a 120 list under
            // a 90 header gives 210.
            if (selectedVideos.size() == 1) {
                //获取选中列表高度
                if (selectedList != null && listHeight == 0) {
                    selectedList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                                                                     public void onGlobalLayout() {
                                                                                         int height = selectedList.getHeight();
                                                                                         if (listHeight != height) {
                                                                                             listHeight = height;
                                                                                             if (listHeight > 0) {
                                                                                                 listHeight += headerHeight;
                                                                                                 notifyHeight(listHeight);
                                                                                                 selectedList.getLayoutParams().height = height;
                                                                                                 selectedList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 }
                    );
                }
                // Once listHeight is known from an earlier measurement, it is sent again directly,
                // because the listener is not added a second time.
                if (listHeight > headerHeight) {
                    notifyHeight(listHeight);
                }
            }
        }
    }

    /**
     * Runs after a removal: it refreshes the badge number and collapses the list when the
     * selection becomes empty.
     */
    private void updateSelectionUi() {
        countText.setText(StringConvertUtils.valueOf(selectedVideos.size()));
        // Keeps the last nonzero list height, because an emptied list may already measure 0.
        if (selectedList.getHeight() != 0) {
            recyclerHeight = selectedList.getHeight();
        }
        if (selectedVideos.size() < 2) {
            nextButton.setBackgroundResource(R.drawable.my_work_next_button_false);
        }
        //最后一个删除，收起隐藏
        if (selectedVideos.size() == 0) {
            notifyHeight(headerHeight);
            countText.setVisibility(View.GONE);
            // Animates from the stored height toward WRAP_CONTENT, which is a negative constant.
            // Negative animated values are mapped to WRAP_CONTENT, so the final frames switch the
            // list to wrapping.
            ValueAnimator animator = ValueAnimator.ofInt(recyclerHeight, LinearLayout.LayoutParams.WRAP_CONTENT);
            animator.setTarget(selectedList);
            animator.setDuration(200).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ((LinearLayout.LayoutParams) selectedList.getLayoutParams()).height = currentValue < 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : currentValue;
                    selectedList.requestLayout();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The top right button toggles selection mode and is throttled by tryAcquire(300).
            case com.yixia.camera.R.id.bt_top_nav_right:
                if (ClickThrottle.tryAcquire(300)) {
                    if (!menuPopup.isShowing()) {
                        if (localVideoFragment.localVideoAdapter != null) {
                            localVideoFragment.localVideoAdapter.setSelectMode(true);
                        }
                        if (draftFragment.adapter != null) {
                            draftFragment.adapter.setSelectMode(true);
                        }
                        setTitle(activity.getString(R.string.my_work_fragment_make_collection_text));
                        btRight.setText(activity.getString(R.string.my_work_fragment_make_cancle_text));
                        msgNavLayout.setVisibility(View.GONE);
                        menuPopup.showWithAnimation(rootView);
                        // On opening, the listeners receive headerHeight, because the selection
                        // list is still empty.
                        notifyHeight(headerHeight);
                        AnalyticsHelper.recordEvent(activity, "HeJiMakeCollection","HeJiMakeCollection");
                    } else {
                        exitEditMode();
                    }
                }
                break;
            case com.yixia.camera.R.id.ibt_top_nav_left:
                mainActivity.toggle();
                break;
            case R.id.my_work_frag_bottom_menu_parent_ll:
                // Next needs at least two selections. Online, it opens the editor when all files
                // are ready. Otherwise it starts a download, hiding checkboxes so addVideo stops
                // accepting items, or shows a toast while a download is running. Offline, it opens
                // the editor only when all files are ready and otherwise shows a network error.
                if (selectedVideos.size() > 1 && selectedAdapter != null) {
                    if (CommonUtils.isNetworkConnected(activity)) {
                        if (selectedAdapter.allFilesReady()) {
                            openEditParts();
                        } else if (!selectedAdapter.downloading) {
                            selectedAdapter.showCheckbox = false;
                            selectedAdapter.notifyDataSetChanged();
                            selectedAdapter.downloadNext();
                        } else {
                            DarkToastUtil.showToast(activity, "正在下载中请耐心等待");
                        }
                    } else {
                        if (selectedAdapter.allFilesReady()) {
                            openEditParts();
                        } else {
                            DarkToastUtil.showToast(activity, activity.getString(R.string.networkerror));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Undoes selection mode: both adapters leave select mode, selectedAdapter.cancelAll runs, the
     * selection is cleared, the badge and next button reset, the popup is dismissed and the
     * listeners receive 0.
     */
    private void exitEditMode() {
        if (localVideoFragment != null && localVideoFragment.localVideoAdapter != null) {
            localVideoFragment.localVideoAdapter.setSelectMode(false);
        }
        if (draftFragment != null && draftFragment.adapter != null) {
            draftFragment.adapter.setSelectMode(false);
        }
        setTitle(activity.getString(R.string.my_work_fragment_default_title));
        btRight.setText(activity.getString(R.string.my_work_fragment_make_collection_text));
        selectedAdapter.cancelAll();
        selectedVideos.clear();
        countText.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.my_work_next_button_false);
        selectedAdapter.notifyDataSetChanged();
        msgNavLayout.setVisibility(View.VISIBLE);
        menuPopup.dismissWithAnimation();
        notifyHeight(0);

    }

    private void openEditParts() {
        Intent intent = new Intent(mainActivity, EditPartsVideoActivity.class);
        Bundle bundle = new Bundle();
        // The selection list goes to the editor as a Serializable extra; download completion also
        // lands here through the finish listener.
        bundle.putSerializable("video_list", (Serializable) selectedVideos);
        intent.putExtras(bundle);
        startActivityForResult(intent, 56789);
    }

    /**
     * 设置导航
     */
    private void setupIndicator() {
        // Builds a two-title navigator bound to the pager; getCount returns 0 if the titles are
        // not set yet.
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.commen_1b1b23));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title fades between the normal and selected colors, and tapping it moves
                // the pager to that index.
                final SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.my_work_frag_pall_head_radio_false));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.my_work_frag_pall_head_radio_true));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 3 dp tall and 100 dp wide, converted to pixels.
                indicator.setLineHeight(DensityUtils.dip2px(context, 3.0));
                indicator.setLineWidth(DensityUtils.dip2px(context, 100.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.my_work_frag_pall_head_radio_true));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager swipes.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * Description:如果有消息，则显示图标,此处显示的是latestMessage数据
     **/
    private void showMsgIfNeeded() {
        // The badge is filled from LeftMenuFragment.latestMessage only when logged in; otherwise
        // the badge is left as laid out.
        Application application = ((Application) Application.getInstance());
        if (application.isLoggedIn()) {
            updateMsgBadge(LeftMenuFragment.latestMessage);
        }
    }

    /**
     * Description:接收消息数更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel event) {
        updateMsgBadge(event);
    }

    /**
     * Description:消息红点设置
     */
    private void updateMsgBadge(MessageModel event) {
        if (msgImage != null) {
            // A null event or a total of zero hides the badge, a positive total shows it, and a
            // negative total also hides it.
            if (event == null || event.getTotal() == 0) {
                msgImage.setVisibility(View.GONE);
                return;
            }
            if (event.getTotal() > 0) {
                msgImage.setVisibility(View.VISIBLE);
            } else {
                msgImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK exits edit mode, because requestCode is not checked.
        if (resultCode == mainActivity.RESULT_OK) {
            exitEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both listener interfaces share the same signature, and notifyHeight calls each of them with
     * the same value.
     */
    public interface ScrollListener {
        void onHeightChanged(int height);
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Single point through which height changes are sent; either listener may be absent. It sends
     * headerHeight when the popup opens or the selection empties, listHeight after the first
     * selection, and 0 on exit.
     */
    private void notifyHeight(int height) {
        if (heightListener != null) {
            heightListener.onHeightChanged(height);
        }
        if (scrollListener != null) {
            scrollListener.onHeightChanged(height);
        }
    }
}

/*
 * Hosts the home screen's three swipeable tabs in a ViewPager with a MagicIndicator title bar.
 * initTopBar finds the views and creates the adapter. initListeners then fills tabs 0 to 2,
 * choosing the follow or recommendation fragment for tab 2 by the cached login user, and selects
 * the start tab from ShareUrls.displayMode. EventBus events switch tabs, swap tab 2, trigger the
 * slide dialog check and update the message badge. Child fragments also call setFragments to
 * replace tab 2.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.ArrayList;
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

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainTabFragment extends BaseTopBarFragment implements
		ViewPager.OnPageChangeListener {

	private MemberModel member;

	public ViewPager pager; // 管理页

	/**
	 * Holds the initial tabs built in initListeners; later swaps pass fresh maps to setFragments
	 * instead.
	 */
	public HashMap<Integer, Fragment> fragmentMap;

	public TabFragmentAdapter adapter; // 适配器

	private ImageView recorderButton;
	private ImageView msgImage;

	/**
	 * Kept by onPageSelected. It is used to skip reselecting the shown tab, to detect title
	 * re-taps, and is saved to ShareUrls.displayMode when the menu opens.
	 */
	private int currentPage;

	/**
	 * 发现页、最热页、关注页
	 *
	 */
	private List<String> tabTitles = new ArrayList<>();
	private MagicIndicator indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_wonderfulshowfragment, null);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		ibLeft.setVisibility(View.VISIBLE);
		msgImage = (ImageView) rootView.findViewById(R.id.msg_imv);
		((MainActivity) rootView.getContext()).getSlidingMenu().setMode(0);
		recorderButton = (ImageView) rootView.findViewById(R.id.recorder_img_btn);
		recorderButton.setOnClickListener(this);
		indicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
		initTabTitles();
		pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// With a limit of 3, every page of the three-tab pager stays alive, so switching tabs does
		// not rebuild them.
		pager.setOffscreenPageLimit(3); // 缓存三页
		fragmentMap = new HashMap<Integer, Fragment>();
		// 管理器
		adapter = new TabFragmentAdapter(getChildFragmentManager()); // 子类fragment管理器
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		setTitle("精彩表演");
		// Tab 2 depends on the cached login user. A non-null user with memberid >= 0 gets the
		// follow list, and anyone else gets recommendations.
		member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
		fragmentMap.put(0, new FoundFragment()); // 发现页
		fragmentMap.put(1, new HotVideoFragment()); // 最热列表
		// 关注页
		if (member != null && member.memberid >= 0) {
			fragmentMap.put(2, new AttentionVideoListFragment());
		} else {
			fragmentMap.put(2, new RecommendMasterFragment()); // 推荐列表
		}
		// 数据加入适配器
		setFragments(fragmentMap);
		// setFragments runs before setAdapter, so the pager starts from an already filled adapter.
		pager.setAdapter(adapter);

		// An uptime of 0 is already past, so message 1, the slide dialog check, is handled as soon
		// as the handler reaches it.
		handler.sendEmptyMessageAtTime(1, 0);
		showBannerIfEnabled();

		initMagicIndicator();
		// A displayMode from 0 to 3 is restored as the start tab; anything else opens tab 1.
		if (ShareUrls.displayMode >= 0 && ShareUrls.displayMode < 4) {
			pager.setCurrentItem(ShareUrls.displayMode);
		} else {
			pager.setCurrentItem(1);
		}
	}

	@Override
	protected void initData() {
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result's requestCode is posted as an Integer event, which Integer subscribers such
		// as LiveSelection receive.
		EventBus.getDefault().post(requestCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the button to full opacity, 255 on the 0 to 255 scale, which a recorder click
		// lowers to 120.
		recorderButton.setAlpha(255);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);

		switch (msg.what) {
			case 1: {
				if (getActivity() != null && !getActivity().isFinishing() && MainActivity.slideConfig != null) {
					// The dialog shows once per slide id: the id last shown is stored under
					// "slide_id" and compared with the current one.
					String isShowed = DataCache.getInstance().getStringOrDefault("slide_id", "");
					if (!isShowed.equals(StringConvertUtils.valueOf(MainActivity.slideConfig.slideid))) {
						new ActivitySlideDialog(getActivity()).show(MainActivity.slideConfig);
						DataCache.getInstance().putString("slide_id",
								StringConvertUtils.valueOf(MainActivity.slideConfig.slideid));
					}
				}
			}
			break;

			case 1001: {
				// Ends the 20 ms dimming started by a recorder click.
				recorderButton.setAlpha(255);
			}
			break;
		}
	}

	@Override
	protected void initBackButton() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.yixia.camera.R.id.ibt_top_nav_left: {
				((MainActivity) getActivity()).toggle();
				// Saves the current tab, so initListeners restores it the next time this screen is
				// built.
				ShareUrls.displayMode = currentPage;
			}
			break;
			case R.id.recorder_img_btn: {
				// Rapid repeat taps are dropped before any dimming or navigation.
				if (FastClickDetector.isFastClick()) {
					return;
				}
				recorderButton.setAlpha(120);
				handler.sendEmptyMessageDelayed(1001, 20);
				Intent recorderIntent = new Intent(getActivity(), RecorderOrTogetherActivity.class);
				getActivity().startActivity(recorderIntent);

				// Passing zero for both animations opens the recorder without a transition.
				getActivity().overridePendingTransition(0, 0);
			}
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// Only positions 0 to 2 are reported; other positions record nothing.
		reportTabSelected(position);
	}

	private void reportTabSelected(int position) {
		switch (position) {
			case 0:
				AnalyticsHelper.recordEvent(activity, "HomeFourChange", "TabFound");
				break;
			case 1:
				AnalyticsHelper.recordEvent(activity, "HomeFourChange", "TabHot");
				break;
			case 2:
				AnalyticsHelper.recordEvent(activity, "HomeFourChange", "TabAttention");
				break;
			default:
				break;
		}
	}

	// Fragment addFragments：判断适配器是否存在，如果存在就添加一组Fragments；
	public void setFragments(HashMap<Integer, Fragment> mFragments) {
		// Before initTopBar creates the adapter, this call does nothing, so maps passed that early
		// are dropped.
		if (adapter != null) {
			adapter.addFragments(mFragments);
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MemberModel event) {
		// Any MemberModel event turns tab 2 into the follow list.
		HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();
		mFragments.put(2, new AttentionVideoListFragment());
		setFragments(mFragments);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		if (StringUtils.isEmpty(event)) {
			return;
		}
		if (event.equals("init")) {
			handler.sendEmptyMessage(1);
		} else if (event.startsWith("WONDERFULE_SHOW_TYPE")) {
			// Splitting on the prefix leaves the type in arr[1]. For example,
			// "WONDERFULE_SHOW_TYPE1" gives ["", "1"], so i = 1 and tab 2 opens. Type 2 opens tab
			// 1, any other value up to 4 opens tab 0, and values above 4 are ignored.
			String[] arr = event.split("WONDERFULE_SHOW_TYPE");
			if (arr == null || arr.length <= 1) {
				return;
			}
			int i = StringConvertUtils.parseInt(arr[1]);
			// 若type值为1，表示打开MainTabFragment的页2页面
			// 若type值为2,表示打开MainTabFragment的页1页面
			// 其余值打开页0页面
			if (pager != null && i <= 4) {
				int what = 0;
				if (i == 1) {
					what = 2;
				}
				if (i == 2) {
					what = 1;
				}
				// Selecting the tab that is already shown is skipped.
				if (what == currentPage) {
					return;
				}
				pager.setCurrentItem(what);
			}
		}
	}

	private void showBannerIfEnabled() {
		final Application app = (Application) Application.getInstance();
		if (app.isLoggedIn()) {
			// Logged-in users get an analytics event for the start tab taken from displayMode.
			reportTabSelected(ShareUrls.displayMode);
		}
	}

	private void initTabTitles() {
		if (tabTitles != null) {
			tabTitles.clear();
			tabTitles.add("发现");
			tabTitles.add("最热");
			tabTitles.add("关注");
		}
	}

	private void initMagicIndicator() {
		indicator.setBackgroundColor(Color.parseColor("#191821"));
		CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setAdjustMode(true);
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return tabTitles == null ? 0 : tabTitles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
				simplePagerTitleView.setText(tabTitles.get(index));
				simplePagerTitleView.setTextSize(17);
				simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
				simplePagerTitleView.setSelectedColor(Color.parseColor("#FFB71B"));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title of the selected tab scrolls that tab to the top, and
						// setCurrentItem then leaves the pager where it is.
						if (currentPage == index) {
							// 刷新当前页面fragment
							refreshTabFragment(index);
						}
						pager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(DensityUtils.dip2px(context, 3));
				indicator.setLineWidth(DensityUtils.dip2px(context, 46));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(Color.parseColor("#FFB71B"));
				return indicator;
			}
		});
		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, pager);
	}

	private void refreshTabFragment(int index) {
		// Indexes the adapter doesn't have are ignored.
		if (adapter == null || adapter.getCount() <= index) {
			return;
		}
		switch (index) {
			case 0: {
				if (adapter.getItem(0) != null && adapter.getItem(0) instanceof FoundFragment) {
					((FoundFragment) adapter.getItem(index)).scrollToTop();
				}
			}
			break;
			case 1: {
				if (adapter.getItem(1) instanceof HotVideoFragment) {
					((HotVideoFragment) adapter.getItem(index)).scrollToTop();
				}
			}
			break;
			case 2: {
				if (adapter.getItem(2) != null) {
					// Tab 2 may hold either fragment type depending on login, so both types are
					// checked.
					if (adapter.getItem(2) instanceof RecommendMasterFragment) {
						((RecommendMasterFragment) adapter.getItem(index)).scrollToTop();
					} else if (adapter.getItem(2) instanceof AttentionVideoListFragment) {
						((AttentionVideoListFragment) adapter.getItem(index)).scrollToTop();
					}
				}
			}
			break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageModel messageModel) {
		updateBadge(messageModel);
	}

	private void updateBadge(MessageModel messageModel) {
		if (msgImage == null) {
			return;
		}
		// A missing model, or a total of zero or less, hides the badge; any positive total shows
		// it.
		if (messageModel == null || messageModel.getTotal() == 0) {
			msgImage.setVisibility(View.GONE);
		} else if (messageModel.getTotal() <= 0) {
			msgImage.setVisibility(View.GONE);
		} else {
			msgImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated.
		EventBus.getDefault().unregister(this);
	}
}

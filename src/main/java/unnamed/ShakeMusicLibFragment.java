/*
 * Music library screen: a vertical RecyclerView of recommended voices whose first header is a
 * ViewPager of category grids, eight per page, with dot indicators. initTopBar finds the views and
 * inflates that header. initViews fills categories and voiceModels from the local stores, builds
 * the pager pages and the recommend adapter, then starts both network requests. onRequestResult
 * merges responses, rebuilds the pages, advances nextPage and saves first pages back to the
 * stores. The categoryLoading and recommendLoading flags allow one request of each kind at a time,
 * and onDestroyView cancels both and clears the static fields.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.voice.SearchVoiceActivity;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名: ShakeMusicLibFragment
 * 摇摇声库
 */
public class ShakeMusicLibFragment extends MusicLibBaseFragment {
	
	/**
	 * Static, so the value is shared by every instance. It is written by setSourceTag and cleared
	 * in onDestroyView.
	 */
	public static String sourceTag;                                  // 声库sourcetag
	
	private ImageButton closeButton;                                  // 关闭按钮
	private ImageButton searchButton;								 // 搜索按钮
	
	private RecyclerView recyclerView;
	private LinearLayout loadingLayout;                              // 加载中布局
	private LinearLayout loadFailLayout;                              // 加载失败布局
	
	private ViewPager categoryPager;                                 // 发现声库分类vp
	private List<ShakeMusicCategoryModel> categories = new ArrayList<ShakeMusicCategoryModel>();
	private RockVideoClassRequest categoryTask;
	/**
	 * True while a category request is outstanding. loadCategories does nothing while it is set,
	 * and onRequestResult clears it on both success and failure.
	 */
	private boolean categoryLoading;
	private LinearLayoutManager layoutManager;
	private View categoryHeader;

	private LinearLayout pointLayout;              // 小圆点的layout
	/**
	 * Recomputed from the page info of each successful recommend response. Load-more compares it
	 * with nextPage.
	 */
	private int totalPages = 1;									// 总页数
	/**
	 * Page number sent with the next recommend request. It starts at 1, rises by one after each
	 * successful response, and is reset to 1 by the retry tap.
	 */
	private int nextPage =1;
	/**
	 * One inflated grid page per eight categories, rebuilt by resetAdapters. CategoryPagerAdapter
	 * serves these exact View objects.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private List<ShakeMusicCategoryAdapter> pageAdapters = new ArrayList<ShakeMusicCategoryAdapter>();
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	
	/**
	 * Passed to every RockVideoHotMusicRequest. After each successful page it is refilled with the
	 * contents of voiceModels.
	 */
	protected List<VoiceModel> musicList;
	
	private RockVideoHotMusicRequest recommendTask;
	private boolean recommendLoading;

	public ShakeMusicLibFragment() {
		super();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shake_music_lib, container, false);
	}

	@Override
	protected void initTopBar() {
		// The views found here and the header built by refreshHot are used later by initData,
		// resetAdapters and setupRecommendAdapter, so this setup must come first.
		closeButton = (ImageButton) rootView.findViewById(R.id.close_btn);
		searchButton = (ImageButton) rootView.findViewById(R.id.search_btn);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.shake_music_lib_rcv);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_loading_ll);
		loadFailLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_loading_fail_ll);
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new ListItemAnimator());
		refreshHot();
	}

    private void refreshHot() {
        // The RecyclerView's parent is given only for layout params; attachToRoot is false. The
        // header is attached later through hotAdapter.addHeaderView.
        categoryHeader = activity.getLayoutInflater().inflate(R.layout.view_shake_music_lib_category,
                (ViewGroup) recyclerView.getParent(), false);
        categoryPager = (ViewPager) categoryHeader.findViewById(R.id.shake_music_lib_category_viewpager);
        pointLayout = (LinearLayout) categoryHeader.findViewById(R.id.point_lay);                                                                       //圆点布局
    }

	@Override
	protected void initData() {
		closeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		loadFailLayout.setOnClickListener(this);
		//监听滑动
		categoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		     @Override
		     public void onPageSelected(int position) {
		       updatePageIndicator(position);                      
		     }

		     @Override
		     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		     @Override
		     public void onPageScrollStateChanged(int state) { }

		});
	}

	@Override
	protected void initViews() {
		// Shared static, cleared again in onDestroyView.
		MusicLibFragment.fromPage = "from_douyin_record_activity";
		// These keys are the same ones the success branches save under. The screen therefore
		// starts with the last stored results before the network answers.
		categories = ShakeMusicCategoryStore.loadShakeMusicCategories("SHAKE_MUSIC_LIB_CATEGORY");
		voiceModels =  VoiceModelStore.loadVoices("KEY_SHAKE_MUSIC_LIB_RECOMMEND_MUSIC");
		
		if (categories == null) {
			categories = new ArrayList<ShakeMusicCategoryModel>();
		}
		if (voiceModels == null) {
			voiceModels = new ArrayList<VoiceModel>();
		}
		// The loading layout is shown only when no stored voices exist. onRequestResult hides it
		// on any result.
		if (voiceModels.size() == 0) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		resetAdapters();
        setupRecommendAdapter();

        // Requests start only after the pager and the recommend adapter exist, so onRequestResult
        // always has adapters to update.
        loadCategories();
        loadRecommendMusic();
	}

	/**
	 * 发现分类vp适配器
	 */
	private void resetAdapters() {
		// 每页8个，计算页数
		int pages = (categories.size() + 8 - 1) / 8;
		pageAdapters.clear();
		pageViews.clear();
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		// The ceiling division above gives one page per eight categories. For example, 17
		// categories give (17+7)/8 = 3 pages, and 0 categories give 0 pages, leaving the pager
		// empty.
		for (int i = 0; i < pages; i++) {
			final int pageIndex = i;
			View view = mLayoutInflater.inflate(R.layout.music_lib_category_fragment_head_item_vp_page_item, null);
			GridView gridView = (GridView) view.findViewById(R.id.music_lib_category_fragment_head_item_vp_page_item_gd);
			// Every page adapter receives the same shared categories list together with its own
			// page index.
			ShakeMusicCategoryAdapter shakeMusicCategoryAdapter = new ShakeMusicCategoryAdapter(categories, activity, pageIndex);
			gridView.setAdapter(shakeMusicCategoryAdapter);
			shakeMusicCategoryAdapter.notifyDataSetChanged();
			pageAdapters.add(shakeMusicCategoryAdapter);
			pageViews.add(view);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Maps a grid position back to an index in the full list: page 2, position 3
					// gives 19. The bounds check ignores taps past the end.
					final int clickIndex = pageIndex * 8 + position;
					if (categories != null && clickIndex < categories.size()) {
						ShakeMusicCategoryModel model = categories.get(clickIndex);
						openCategoryPage(model.getClasstype(), model.getClassid(), model.getName());
					}
				}

			});

		}
		
		// A new pager adapter is set on each rebuild, so the pager reads the new page count.
		CategoryPagerAdapter mPagerAdapter = new CategoryPagerAdapter();
		categoryPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		
		pointViews.clear();
		pointLayout.removeAllViews();
		
		// With exactly one page no dots are drawn, and pointViews stays empty. With zero pages the
		// loop below adds nothing.
		if (pageViews.size() == 1) return;
		//设置显示的页数
		for(int i = 0;i < pageViews.size();i++){
			// Each dot is a 15dp by 2dp bar. The 5-unit margins are passed as raw pixels.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 15.0F), DensityUtils.dip2px(activity, 2.0F));
			mLayoutParams.setMargins(5, 0, 5, 0);
			ImageView iv = new ImageView(activity);
			iv.setLayoutParams(mLayoutParams);
			pointViews.add(iv);
			pointLayout.addView(iv);
		}
		
		updatePageIndicator(0);
	}
	
	/** 打开对应的分类页 */
	private void openCategoryPage(String classtype, String classId, String classDesc) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("XIAOKAXIU_PUSH_ALBUM_ID", classId);
		bundle.putString("XIAOKAXIU_PUSH_ALBUM_TITLE", classDesc);
		// A classtype of "1" opens the album list; any other value opens the album content screen.
		// A null classtype throws NullPointerException here.
		if (classtype.equals("1")) {
			intent.setClass(activity, MusicLibCategoryAlbumActivity.class);
		} else {
			intent.setClass(activity, MusicLibCategoryAlbumContentActivity.class);
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void setupRecommendAdapter() {
        hotAdapter = new MusicLibRecommendAdapter(activity, voiceModels);
        recyclerView.setAdapter(hotAdapter);
        // Header 0 is the category pager and header 1 is the recommend title view, so the category
        // pager sits above the title.
        hotAdapter.addHeaderView(categoryHeader, 0);
        hotAdapter.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.view_shake_muisiclib_recommend_index,
                (ViewGroup) recyclerView.getParent(), false), 1);
        hotAdapter.notifyDataSetChanged();
        hotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load runs only while nextPage <= totalPages. With totalPages 3, a request is
                // made when nextPage is 3; when nextPage is 4 the footer ends.
                if (totalPages >= nextPage) {
                	loadRecommendMusic();
                    hotAdapter.setEnableLoadMore(true);
                } else {
                    hotAdapter.loadMoreEnd(false);
                }
            }
        }, recyclerView);

	}
	
	/** 设置滑动小圆点的选中状态
	 * @param position 滑动页面位置
	 */
	private void updatePageIndicator(int position) {            //下标，确定是哪一个点
		if (pointViews == null ) { 
		     return;                // defend, return at once
		    }
		 //所有点都是未选中状态
		for(int i=0; i<pointViews.size(); i++)  
		   pointViews.get(i).setImageResource(R.drawable.shake_music_category_point_normal);
		 //改变当前点的状态
		if(position>=0 && position<pointViews.size())  
		  pointViews.get(position).setImageResource(R.drawable.shake_music_category_point_checkeked);
	}

	@Override
	protected void initListeners() {
	}
	
	/**
	 * 加载声库分类列表数据
	 */
	private void loadCategories() {
		if (!categoryLoading) {
			categoryLoading = true;
			categoryTask = new RockVideoClassRequest();
			categoryTask.send(this).execute();
		}
	}
	
	/**
	 * 摇摇录音推荐音乐列表
	 */
	private void loadRecommendMusic() {
		if (!recommendLoading) {
			recommendLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			// The page comes from nextPage and the limit is fixed at 30. totalPages uses the limit
			// reported back in the response.
			params.put("page", StringConvertUtils.valueOf(nextPage));
			params.put("limit", "30");

			// Created lazily so the request always receives a non-null list.
			if (musicList == null) {
				musicList = new ArrayList<VoiceModel>();
			}
			recommendTask = new RockVideoHotMusicRequest(musicList, nextPage);
			recommendTask.send(this, params).execute();
		}
	}

    @Override
    public void onClick(View v) {                        //完成点击事件
        switch (v.getId()) {
            // 关闭按钮
            case R.id.close_btn:
                if (activity != null) {
                    activity.finish();
                }
                break;
            // 搜索按钮
            case R.id.search_btn:
                SearchVoiceFragment.isAlive = true;
                Intent intent = new Intent(activity, SearchVoiceActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
                break;
            case R.id.music_lib_loading_fail_ll:
                // Retry restarts paging from page 1 and swaps the fail layout for the loading
                // layout.
                nextPage = 1;
                loadFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadRecommendMusic();
                break;
            default:
                break;
        }
    }
	
	/**
	 * 设置摇摇录音页搜索按钮来源sourcetag
	 */
	public void setSourceTag(String sourceTag) {
		ShakeMusicLibFragment.sourceTag = sourceTag;
	}

	/*-----------------------------------------网络监听-----------------------------------------------*/
	@Override
	public void onRequestDone(HttpRequest request) {

	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		// Hidden on every result, so both the success and the error paths end the initial spinner.
		loadingLayout.setVisibility(View.GONE);
		// A state that is not in storage mode is handled as a failed request.
		if (!state.isStorageMode()) { // 处理网络请求错误
			if (request instanceof RockVideoHotMusicRequest) { // 推荐音乐请求
				
				recommendLoading = false;
				// When the first page fails and nothing is shown, the list is replaced by the
				// tap-to-retry layout. Otherwise the list stays visible: the footer is marked
				// failed for later pages and state.openLocation is called.
				if (request.isFirstPage() && (voiceModels == null || voiceModels.size() == 0)) {
					recyclerView.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.VISIBLE);
				} else {
					if (!request.isFirstPage()) {
						hotAdapter.loadMoreFail();
					}
					state.openLocation(activity);
				}
				
			} else if (request instanceof RockVideoClassRequest) {
				categoryLoading = false;
				state.openLocation(activity);
			}
			
		} else { // 处理网络数据成功
			
			if (request instanceof RockVideoClassRequest) {
				categoryLoading = false;
				@SuppressWarnings("unchecked")
				List<ShakeMusicCategoryModel> data = (ArrayList<ShakeMusicCategoryModel>) state.payload;
				// Only a non-empty response replaces the categories, so an empty or null payload
				// keeps the current or stored ones.
				if (data != null && data.size() > 0) {
					categories.clear();
					categories.addAll(data);
					resetAdapters();
					ShakeMusicCategoryStore.saveShakeMusicCategories(categories, "SHAKE_MUSIC_LIB_CATEGORY");
				}
				
			} else if (request instanceof RockVideoHotMusicRequest) {
				recommendLoading = false;
				recyclerView.setVisibility(View.VISIBLE);
				loadFailLayout.setVisibility(View.GONE);
				
				@SuppressWarnings("unchecked")
				List<VoiceModel> data = (ArrayList<VoiceModel>) state.payload;
				PagedResponse pagedData = (PagedResponse) state.pageInfo;

				// totalPages is ceil(total / limit). For example, total 65 with limit 30 gives
				// ceil(2.17) = 3.
				totalPages = (int) Math.ceil((pagedData.getTotal() * 1.0 / pagedData.getLimit()) * 1.0);
				if ((data == null || data.size() == 0) && request.isFirstPage()) {
					recyclerView.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.VISIBLE);
				}
				
                // A first page replaces the list (after hotAdapter.releaseAll); later pages append
                // to it.
                if (request.isFirstPage()) {
              	  hotAdapter.releaseAll();
              	  voiceModels.clear();
                }
                
				if (data != null) {
					voiceModels.addAll(data);
				}
				hotAdapter.notifyDataSetChanged();
				nextPage = nextPage + 1;
				
                // Loading continues only while pages remain and there is more than one page. With
                // 3 pages, after page 1 nextPage is 2, so the footer completes; after page 3
                // nextPage is 4, so the footer ends.
                if (totalPages >= nextPage && totalPages > 1) {
                    hotAdapter.loadMoreComplete();
                } else {
                    hotAdapter.loadMoreEnd(false);
                }

                if (musicList == null) {
					musicList = new ArrayList<VoiceModel>();
				}
				// Keeps musicList in step with voiceModels for the next request.
				musicList.clear();
				musicList.addAll(voiceModels);
				
				// 对第一页数据持久化
				if (request.isFirstPage()) {
					// Only a first-page response is stored, so the next launch shows page 1 from
					// the store.
					VoiceModelStore.saveVoices(voiceModels, "KEY_SHAKE_MUSIC_LIB_RECOMMEND_MUSIC");
				}
			}
		}
	}

	/*-------------------------------------ViewPager adapter-----------------------------------------*/
	/**
	 * ViewPager适配
	 */
	class CategoryPagerAdapter extends PagerAdapter {

		private CategoryPagerAdapter() {
		}

		@Override
		public int getCount() {
			// The page count is read straight from pageViews, which is why resetAdapters sets a
			// fresh adapter after rebuilding it.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem re-adds the same stored View, so pages are reused rather than
			// inflated again.
			categoryPager.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) pageViews.get(position),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			return pageViews.get(position);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both statics are cleared so a later screen does not see this screen's values.
		sourceTag = "";
		MusicLibFragment.fromPage = "";
		// Cancels any outstanding requests and drops the references.
		if (categoryTask != null) {
			categoryTask.cancelRequest();
			categoryTask = null;
		}
		if (recommendTask != null) {
			recommendTask.cancelRequest();
			recommendTask = null;
		}
		// Detaches the category header from the recommend adapter.
		if (hotAdapter != null && categoryHeader != null) {
			hotAdapter.removeHeaderView(categoryHeader);
		}
	}
}

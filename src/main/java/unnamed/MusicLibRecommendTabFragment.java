/*
 * Builds the recommend tab as one mixed list of ads, category headers, voices and albums in a
 * 12-column grid. initListeners creates the adapter and calls loadContent, which fetches ads
 * first. A storage-mode ad result is filtered and placed at the top of items; otherwise the ad
 * list saved in DataCache is used, read on a worker thread. After that the recommend list is
 * requested and appended. setViewState switches between loading, failure and content, and tapping
 * the failure view reruns the whole chain.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecItemCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecommendModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class MusicLibRecommendTabFragment extends MusicLibBaseFragment {

	private RecyclerView recyclerView;
	private LinearLayout loadFailLayout;
	private LinearLayout loadingLayout;

	/**
	 * Set in the request callbacks so a second request is skipped while one is tracked as running.
	 * initListeners sets both to false before the first load, because the checks unbox them.
	 */
	private Boolean recommendLoading;
	private Boolean adLoading;
	/**
	 * Number of nav items in the position-17 ad. Each such item spans 12/adItemCount columns, so 3
	 * items take 4 columns each and fill one row.
	 */
	private int adItemCount = 1;

	private RecommendDataSetRequest recommendTask;
	private GetAdvRequest adTask;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_music_lib_recommend, container, false);
	}

	@Override
	protected void initViews() {
		// 绑定控件
		recyclerView = (RecyclerView) rootView.findViewById(R.id.music_lib_recommend_list);

		// 加载
		loadFailLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_loading_fail_ll);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_loading_ll);

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		recommendLoading = false;
		adLoading = false;
		setViewState(1);
		if (items == null) {
			items = new ArrayList<Item>();
		}
		// 设置Item类型
		resetAdapters();
		loadContent();
	}

	@Override
	protected void initData() {
		loadFailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewState(1);
				loadContent();
			}
		});
	}

	private void resetAdapters() {
		albumAdapter = new MusicLibRecVoiceViewProvider(items);
		albumAdapter.registerDefaults();
		registerItemProviders();
		// With 12 columns a row can hold 1, 3 or 4 equal cells. Headers, voices and banners span
		// 12, albums span 4 (three per row), and other types span 3 (four per row).
		GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 12);
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int ret = 0;
				try {
					// Positions outside items, and any exception thrown below, give span 0.
					if (items == null || position >= items.size() || position < 0) {
						return 0;
					}
					Item item = items.get(position);
					if (item instanceof MusicLibRecItemCategoryModel) {
						ret = 12;
					} else if (item instanceof VoiceModel) {
						ret = 12;
					} else if (item instanceof AdvModel) {
						ret = 12;
					} else if (item instanceof MusicLibRecAlbumsCategoryModel) {
						ret = 4;
					} else if (item instanceof AdvItemModel) {
						ret = 12/adItemCount;
					} else {
						ret = 3;
					}
				} catch (Exception e) {
				}
				return ret;
			}
		});
		mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(albumAdapter);
	}

	private void registerItemProviders() {
		if (albumAdapter == null)
			return;

		// These are the classes getSpanSize sizes explicitly; any other item type gets span 3.
		albumAdapter.register(VoiceModel.class, new MusicLibDailyAdapter(albumAdapter));

		albumAdapter.register(AdvModel.class, new AdvBannerItemBinder());
		albumAdapter.register(AdvItemModel.class, new MusicLibRecNavigationAdapter());

		albumAdapter.register(MusicLibRecItemCategoryModel.class, new MusicLibRecCategoryAdapter());
		albumAdapter.register(MusicLibRecAlbumsCategoryModel.class, new MusicLibRecAlbumsAdapter());
	}

	private void loadContent() {
		// Ads load first, and each ad result path then calls loadRecommendList, so recommendations
		// land after the ads.
		loadAdList();
	}

	private void loadRecommendList() {
		if (!recommendLoading) {
			Map params = new HashMap<String, String>();

			recommendTask = new RecommendDataSetRequest();
			recommendTask.send(new HttpRequest.ResponseListener() {
				@Override
				public void onRequestDone(HttpRequest task) {
					recommendLoading = true;
				}

				@Override
				public void onRequestResult(HttpRequest task, RequestState state) {
					recommendLoading = false;
					// A null payload counts as failure: the error view replaces the list and
					// state.openLocation is called.
					if (state.payload == null) {
						setViewState(0);
						recyclerView.setVisibility(View.GONE);
						state.openLocation(activity.getApplicationContext());
					} else {
						List<MusicLibRecommendModel> list = (List<MusicLibRecommendModel>) state.payload;
						if (list != null) {
							int size = list.size();
							for (int i = 0; i < size; i++) {
								MusicLibRecommendModel model = list.get(i);
								if (model != null) {
									// Each model adds its category header, then its voices, then
									// its albums, after any ads already in items.
									if (model.getMusicLibRecItemCategoryModel() != null) {
										items.add(model.getMusicLibRecItemCategoryModel());
									}
									if (model.getListVoiceModel() != null) {
										items.addAll(model.getListVoiceModel());
									}
									if (model.getListHotAlbumsModel() != null) {
										items.addAll(model.getListHotAlbumsModel());
									}
								}
							}
							// Posts a plain string event on the default EventBus before the list
							// is redrawn.
							EventBus.getDefault().post("music_lib_voice_state_reset");
							setViewState(2);
							recyclerView.setVisibility(View.VISIBLE);
							albumAdapter.notifyDataSetChanged();
						}
					}
				}
			}, params).execute();
		}
	}

	private void loadAdList() {
		if (!adLoading) {
			Map params = new HashMap<String, String>();
			// Asks for the two ad positions that insertAds handles, 16 and 17.
			params.put("pos", StringConvertUtils.valueOf("16,17"));

			adTask = new GetAdvRequest();
			adTask.send(new HttpRequest.ResponseListener() {
				@Override
				public void onRequestDone(HttpRequest task) {
					adLoading = true;
				}

				@Override
				public void onRequestResult(HttpRequest task, RequestState state) {
					adLoading = false;
					// Outside storage mode, the ad list is read from the local cache instead.
					if (!state.isStorageMode()) {
						loadAdFromCache();
					} else {
						List<AdvModel> list = (List<AdvModel>) state.payload;
						// items is cleared only when ads are inserted; with an empty ad list, the
						// recommendations are appended to whatever items already holds.
						if (list.size() != 0) {
							list = filterAds(list);
							items.clear();
							insertAds(list);
							loadRecommendList();
						} else {
							loadRecommendList();
						}
					}
				}
			}, params).execute();
		}
	}

	/**
	 * Puts the position-16 banner at index 0 and the position-17 nav items after it, inserting
	 * them back to front so they keep their order. Example: [banner B, nav with a,b] puts B at 0,
	 * then b and a at index 1, giving [B, a, b]; [nav a,b, banner B] gives [a, b], then [B, a, b].
	 */
	private void insertAds(List<AdvModel> list) {
		boolean one = false;
		for (int i = 0; i < list.size(); i++) {
			AdvModel model = list.get(i);
			if (model != null) {
				if (model.position == 17 && model.listAdItemModel != null) {
					for (int j = model.listAdItemModel.size() - 1; j >= 0; j--) {
						AdvItemModel itemModel = model.listAdItemModel.get(j);
						if (itemModel != null) {
							if (one) {
								items.add(1, itemModel);
							} else {
								items.add(0, itemModel);
							}
						}
					}
				} else if (model.position == 16) {
					items.add(0, model);
					one = true;
				}
			}
		}
	}
	
	/**
	 * When MusicLibFragment.isFromRecord() is false the list comes back unchanged. Otherwise the
	 * first nav item whose t parses to 11 is removed and the method returns at once, so at most
	 * one item is dropped. adItemCount is recomputed on every path, so spans match the final list.
	 */
	private List<AdvModel> filterAds(List<AdvModel> list) {
	    if(!MusicLibFragment.isFromRecord()) {
	        updateAdItemCount(list);
	        return list;
	    }
	    
	    for (int i = 0; i < list.size(); i++) {
	        if(list.get(i) == null || list.get(i).listAdItemModel == null) {
	            continue;
	        }
	        
            for (int j = 0; j < list.get(i).listAdItemModel.size(); j++) {
                if(list.get(i).listAdItemModel.get(j) == null) {
                    continue;
                }
                
                if(StringConvertUtils.parseInt(list.get(i).listAdItemModel.get(j).t) == 11) {
                    list.get(i).listAdItemModel.remove(j);
                    updateAdItemCount(list);
                    return list;
                }
            }
        }
	    updateAdItemCount(list);
	    return list;
	}

	/**
	 * Reads the saved ad JSON on a new thread. Only a JSON object is parsed, using adTask; any
	 * other value goes straight to loadRecommendList.
	 */
	private void loadAdFromCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonElement adListJE = DataCache.getInstance().getObject("KEY_XIAOKAXIU_AD_MUSIC_LIB_RECOMMEND", JsonElement.class);
				if (adListJE == null || adListJE.isJsonNull() || !adListJE.isJsonObject()) {
					loadRecommendList();
					return;
				}

				List<AdvModel> list = adTask.parseAdvList(adListJE);
				if (list != null && list.size() != 0) {
					final List<AdvModel> adList = list;
					// Filtering and inserting change items and the adapter, so they are posted to
					// the RecyclerView's UI thread.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							List<AdvModel> filtered = filterAds(adList);
							items.clear();
							insertAds(filtered);
							loadRecommendList();
						}
					});
				} else {
					Logger.debug("Music lib recommend ad:mAdList.size = 0");
					loadRecommendList();
				}

			}
		}).start();
	}
	
	/**
	 * If several position-17 models have item lists, the last one sets the count; a null list
	 * leaves the count unchanged.
	 */
	private void updateAdItemCount(List<AdvModel> list) {
	    if(list == null) {
	        return;
	    }
	    
	    for (int i = 0; i < list.size(); i++) {
            if(list.get(i) != null && list.get(i).position == 17) {
                if(list.get(i).listAdItemModel != null) {
                    adItemCount = list.get(i).listAdItemModel.size();
                }
            }
        }
	}

	/**
	 * 0 shows the error view, 1 shows the spinner, 2 hides both; other values change nothing.
	 */
	private void setViewState(int state) {
		switch (state) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				loadingLayout.setVisibility(View.VISIBLE);
				loadFailLayout.setVisibility(View.GONE);
				break;
			case 2:
				loadingLayout.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Only scrolls back to the top when items exist; it loads nothing.
	 */
	public void refreshHot() {
		if (this.recyclerView != null && items != null) {
			if (this.items.size() > 0) {
				this.recyclerView.smoothScrollToPosition(0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (recommendTask != null) {
			recommendTask.cancelRequest();
		}

		if (adTask != null) {
			adTask.cancelRequest();
		}
	}
}

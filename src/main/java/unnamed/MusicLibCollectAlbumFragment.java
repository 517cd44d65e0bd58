/*
 * Lists the user's collected albums in a pull-to-refresh, load-more list, fetched with page, type
 * 2 and limit 20. A background thread first loads the stored list into collectedAlbums, then a
 * posted runnable builds the adapter and either hides the list when logged out, triggers a refresh
 * on the first run, or shows the stored list, the no-data panel or the no-network panel. Refresh
 * resets page to 1, load-more continues while page does not exceed totalPages, and each answered
 * page is added to collectedAlbums in place and advances page. EventBus posts reload the list
 * after a login change and add or remove single albums when their collect flag changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicLibCollectAlbumFragment extends BaseTopBarFragment {

    private PullAndLoadListView listView;
    private AlbumGridAdapter adapter;
    /**
     * Null until loadRunnable runs; after that it is only cleared, added to or removed from, never
     * reassigned.
     */
    private List<MusicLibItemAlbumsCategoryModel> collectedAlbums;

    /**
     * totalPages is recomputed from each answer's paging info; page is the next page to ask for,
     * set to 1 on refresh and increased after each answered page.
     */
    private int totalPages = 1;
    private int page = 0;
    /**
     * Guards loadCollected against overlapping requests; it is cleared by the callback, by a pull
     * and in onDestroy.
     */
    private boolean loading = false;
    private CollectsRequest collectTask;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private Application app;
    private Thread loadThread;
    /**
     * Only the first posted load triggers an automatic refresh; later runs show the stored list
     * without a request.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe methods receive posts
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib_pulllist, container, false);
    }

    @Override
    protected void initTopBar() {
        listView = (PullAndLoadListView) rootView.findViewById(R.id.music_lib_listView);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_pull_noData_lay);
        noDataText = (TextView) rootView.findViewById(R.id.music_lib_pull_noData_txt);
        noDataText.setText(getResources().getString(R.string.music_lib_no_collect_album));

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_loading_lay);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_list_no_network_lay);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        loadThread = new Thread(loadRunnable);
        loadThread.start();
    }

    @Override
    protected void initData() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging and clears loading so its request goes out even while
                // another is open; the older answer is then dropped by the collectTask check.
                page = 1;
                loading = false;
                loadCollected();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: 45 collected albums with limit 20 give totalPages 3; after three pages
                // page is 4, so load-more ends without a request.
                if (totalPages >= page) {
                    loadCollected();
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {//网络点击
            @Override
            public void onClick(View v) {
                page = 1;
                noNetworkLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // page is set to 1 before the list's own refresh starts, so any request it leads
                // to asks for the first page.
                listView.prepareForRefresh();
                listView.onRefresh();
            }
        });
    }

    private void loadCollected() {
        if (!loading) {
            loading = true;
            collectTask = new CollectsRequest();
            Map<String, String> parameters = new HashMap<>();
            // All values go as strings; totalPages is derived from the total and limit returned in
            // the answer, not from this 20.
            parameters.put("page", StringConvertUtils.valueOf(page));
            parameters.put("type", StringConvertUtils.valueOf(2));
            parameters.put("limit", StringConvertUtils.valueOf(20));
            collectTask.send(new HttpRequest.ResponseListener() {
                @Override
                public void onRequestDone(HttpRequest apiRequest) {

                }

                @Override
                public void onRequestResult(HttpRequest apiRequest, RequestState apiResponse) {
                    // An answer from a request that is no longer collectTask is ignored, so the
                    // newest request decides what is shown.
                    if (apiRequest != collectTask) {
                        return;
                    }
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    loading = false;
                    // When isStorageMode() is false, the no-network panel replaces the list only
                    // for a first-page request with nothing already held; otherwise the current
                    // albums stay visible.
                    if (!apiResponse.isStorageMode()) {
                        apiResponse.openLocation(activity);
                        if (apiRequest.isFirstPage() && (collectedAlbums == null || collectedAlbums.size() == 0)) {
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noNetworkLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        List<MusicLibItemAlbumsCategoryModel> albums = (List<MusicLibItemAlbumsCategoryModel>) apiResponse.payload;
                        PagedResponse pageInfo = (PagedResponse) apiResponse.pageInfo;
                        // Example: total 41 and limit 20 give 2.05, rounded up to 3 pages.
                        totalPages = (int) Math.ceil(pageInfo.getTotal() * 1.0 / pageInfo.getLimit() * 1.0);
                        // An empty first page switches to the no-data panel; an empty later page
                        // changes no views but still advances page.
                        if (albums == null || albums.size() == 0) {
                            if (apiRequest.isFirstPage()) {
                                listView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // A first page replaces the held albums; later pages append to them.
                        if (apiRequest.isFirstPage()) {
                            collectedAlbums.clear();
                        }
                        if (albums != null) {
                            collectedAlbums.addAll(albums);//必须用addall，不能重新指向
                        }
                        adapter.notifyDataSetChanged();
                        // page advances only in this branch, so after an answer with
                        // isStorageMode() false the same page is asked for again.
                        page++;
                        // Only a first-page answer is stored, at which point collectedAlbums holds
                        // just that page; loadRunnable reads it back next time.
                        if (apiRequest.isFirstPage()) {
                            //完成后更新缓存
                            MusicLibItemAlbumsCategoryStore.saveList(collectedAlbums, "MUSIC_LIB_ALBUM_COLLECT_LIST");
                        }
                    }
                }
            }, parameters).execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // A login-change post reloads from page 1 with both panels hidden; unlike a pull it leaves
        // loading as it is, so it is dropped while a request is open.
        if (msg.equals("viewpager_change_collect_login")) {
            page = 1;
            noDataLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadCollected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicLibItemAlbumsCategoryModel album) {
        // Keeps the list in step with collect changes posted elsewhere, once list and adapter
        // exist. Membership uses indexOf and so the model's equals: an absent album with iscollect
        // 1 goes to the top, a present one with iscollect 0 is removed, and any other case leaves
        // the list as it is.
        if (album != null && collectedAlbums != null && adapter != null) {//已经取到数据的
            if (collectedAlbums.indexOf(album) < 0) {
                if (album.getIscollect() == 1) {
                    collectedAlbums.add(0, album);
                }
            } else {
                if (album.getIscollect() == 0) {
                    collectedAlbums.remove(album);
                }
            }
            // The panel choice follows the size after the edit, so removing the last album shows
            // the no-data panel.
            if (collectedAlbums.size() == 0) {
                if (listView != null && noDataLayout != null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                if (listView != null && noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        // Expects loadRunnable to have set collectedAlbums, which is read here without a null
        // check.
        if (listView != null && collectedAlbums.size() > 0) {
            listView.smoothScrollToPosition(0);
        }
    }

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            //首先检测已收藏专辑缓存的文件
            app = (Application) Application.getInstance();

            // Runs on loadThread; the stored list, or a new empty list when nothing is stored,
            // becomes the held collectedAlbums before any view work.
            collectedAlbums = MusicLibItemAlbumsCategoryStore.loadList("MUSIC_LIB_ALBUM_COLLECT_LIST");
            if (collectedAlbums == null) {
                collectedAlbums = new ArrayList<>();
            }
            // View setup is posted to handler 300 ms later instead of running on loadThread.
            handler.postDelayed(new Runnable() {//完成后在主线程加载
                @Override
                public void run() {
                    adapter = new AlbumGridAdapter(activity, collectedAlbums);
                    listView.setAdapter(adapter);
                    // Logged out, only the list is hidden and no panel is shown. Logged in, the
                    // first run refreshes from the network, and later runs pick the list, no-data
                    // or no-network view from the held size and isNetworkConnected.
                    if (!app.isLoggedIn()) {// 没有登录
                        listView.setVisibility(View.GONE);
                    } else {
                        if (firstLoad) {
                            listView.setVisibility(View.VISIBLE);
                            listView.prepareForRefresh();
                            listView.onRefresh();
                            firstLoad = false;
                        } else {
                            if (MusicLibFragment.isNetworkConnected(activity)) {//有网络
                                boolean hasAlbums = collectedAlbums.size() > 0;
                                listView.setVisibility(hasAlbums ? View.VISIBLE : View.GONE);
                                noDataLayout.setVisibility(hasAlbums ? View.GONE : View.VISIBLE);
                                noNetworkLayout.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                                noNetworkLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }, 300);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (collectTask != null) {
            collectTask.cancelRequest();
        }
        if (loadThread != null) {
            loadThread.interrupt();
        }
        // loading is cleared after the pending request is cancelled, so no guard is left set.
        loading = false;
    }
}

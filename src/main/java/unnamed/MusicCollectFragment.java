/*
 * Shows the signed-in member's collected voices as a pull-to-refresh, load-more list backed by a
 * local cache. A background thread first reads the cached list; the main handler then builds the
 * adapter and, on first display, starts a refresh. Each refresh or load-more goes through
 * resetAdapters, which fetches 30 items per page from the server and advances currentPage on
 * success, while the requesting flag keeps one request in flight. The list, no-data and no-network
 * layouts are switched after each result, and the first page of every successful load is written
 * back to the cache.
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
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.eventbus.VoiceModelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏
 */
public class MusicCollectFragment extends MusicLibBaseFragment {
    private PullAndLoadListView listView;
    /**
     * 总页数
     */
    private int totalPages;
    /**
     * Kept so onDestroy can cancel the most recent page request.
     */
    private CollectVoiceRequest pageRequest;

    /**
     * 下一次请求的页码
     */
    private int currentPage = 1;
    /**
     * 是否正在请求
     */
    private boolean requesting = false;
    /**
     * 是否是第一次加载
     */
    private boolean firstLoad = true;

    private LinearLayout noDataLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private TextView noDataText;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib_pulllist, container, false);
    }

    @Override
    protected void initTopBar() {
        listView = rootView.findViewById(R.id.music_lib_listView);
        noDataLayout =  rootView.findViewById(R.id.music_lib_pull_noData_lay);
        noDataText =  rootView.findViewById(R.id.music_lib_pull_noData_txt);
        noDataText.setText(getResources().getString(R.string.music_lib_no_collect_music));
        loadingLayout =  rootView.findViewById(R.id.music_lib_list_loading_lay);
        noNetworkLayout =  rootView.findViewById(R.id.music_lib_list_no_network_lay);
        // The loading layout is hidden from the start; later code only switches the list, no-data
        // and no-network layouts.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // A pull-down restarts paging at page 1, and the result handler clears the old items when
        // a first-page result arrives.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                resetAdapters();
            }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // currentPage is the next page to fetch, so loading continues while it does not
                // exceed totalPages; e.g. with 65 items at 30 per page, totalPages is 3, and after
                // pages 1 to 3 currentPage becomes 4, so the footer is just closed.
                if(totalPages >= currentPage) {
                    resetAdapters();
                }else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        // Tapping the no-network layout brings the list back in its refreshing state and restarts
        // from page 1.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                noNetworkLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.prepareForRefresh();
                listView.onRefresh();

            }
        });

    }

    /**
     * A call made while a request is pending is dropped, so rapid pulls or load-more events do not
     * send overlapping pages.
     */
    private void resetAdapters() {
        if(requesting) {
            return;
        }
        requesting = true;
        pageRequest = new CollectVoiceRequest();
        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("page", StringConvertUtils.valueOf(currentPage));
        bizParams.put("type", StringConvertUtils.valueOf(1));
        bizParams.put("limit", StringConvertUtils.valueOf(30));
        pageRequest.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                // Both list indicators are closed and the flag is cleared on every result, success
                // or failure, so the next pull or load-more can send again.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                requesting = false;
                if (!response.isSuccess()) {
                    response.openLocation(activity);
                    // The no-network screen replaces the list only when the failed request was for
                    // the first page and nothing is shown yet; failures on later pages keep the
                    // current items.
                    if (request.isFirstPage() && (null == voiceModels || voiceModels.size() == 0)) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noNetworkLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    ArrayList<VoiceModel> models = (ArrayList<VoiceModel>) response.payload;
                    PagedResponse pageInfo = (PagedResponse) response.pageInfo;
                    // The page count is the server's total divided by its per-page limit, rounded
                    // up: total 65 and limit 30 give 65/30 = 2.17, so 3 pages.
                    totalPages = (int)Math.ceil((pageInfo.getTotal()*1.0/pageInfo.getLimit()*1.0));
                    if ((null == models || models.size() == 0)
                            && request.isFirstPage()) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // A first-page result replaces the list: the adapter's playback is stopped and
                    // the old items are removed before the new ones are appended.
                    if (request.isFirstPage()) {
                        historyAdapter.stopAll();
                        voiceModels.clear();
                    }
                    if (models != null) {
                        for(int i=0; i<models.size(); i++) {
                            // Each fetched item is flagged with collect state 1 before display.
                            models.get(i).setIsCollect(1);
                        }
                        voiceModels.addAll(models);
                    }
                    historyAdapter.notifyDataSetChanged();
                    // currentPage advances only on success, so a failed page is asked for again on
                    // the next load-more.
                    currentPage++;
                    if (request.isFirstPage()) {
                        // Only the first page is cached, and loadRunnable reads it back on the
                        // next start.
                        VoiceModelStore.saveVoices(voiceModels, "KEY_MUSIC_LIB_VOICE_COLLECT_LIST");
                    }
                }
            }
        },bizParams).execute();

    }


    @Override
    protected void initListeners() {
        // The cache is read on a separate thread; the handle is kept so onDestroy can interrupt
        // it.
        loadThread = new Thread(loadRunnable);
        loadThread.start();
    }
    private Application app;
    private Thread loadThread;
    Runnable loadRunnable = new Runnable(){

        @Override
        public void run() {
            app = (Application) Application.getInstance();
            // 读取缓存
            voiceModels = VoiceModelStore.loadVoices("KEY_MUSIC_LIB_VOICE_COLLECT_LIST");
            // A missing cache yields an empty list, so the adapter and the size checks below never
            // see null.
            if (null == voiceModels) {
                voiceModels = new ArrayList<>();
            }

            // The adapter is created and attached through the handler after 300 ms rather than on
            // this worker thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyAdapter = new VoiceListAdapter(activity, voiceModels, 1006);
                    listView.setAdapter(historyAdapter);
                    // Signed-out members see no list. The first display for a signed-in member
                    // starts a refresh; later displays only choose between the no-network and
                    // no-data screens when the cached list is empty.
                    if(!com.yixia.xiaokaxiu.Application.isMemberLoggedIn()){
                        listView.setVisibility(View.GONE);
                    }else{
                        if(firstLoad){
                            listView.setVisibility(View.VISIBLE);
                            listView.prepareForRefresh();
                            listView.onRefresh();
                            firstLoad = false;
                        }else{
                            if(voiceModels.size() == 0){
                                if(!MusicLibFragment.isNetworkConnected(activity)){
                                    listView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.GONE);
                                    noNetworkLayout.setVisibility(View.VISIBLE);
                                }else{
                                    listView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }, 300);

        }

    };



    /**
     * Reacts to the same string MusicLibFragment posts when a login returns with a member signed
     * in, reloading from page 1.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {
        super.onEventMainThread(string);
        if (string.equals("viewpager_change_collect_login")) {
            currentPage = 1;
            resetAdapters();
        }
    }
    @Override
    public void onEventMainThread(VoiceModelEvent event) {
        super.onEventMainThread(event);
        // A collection change only chooses between the no-data screen and the list from the
        // current item count; it does not refetch.
        if (event.getEventbusEvent().equals("music_collection")) {
            if (null != event.getVoiceModel() && voiceModels != null) {
                if (voiceModels.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Scrolls back to the top when the list has items; nothing is requested.
     */
    public void refreshHot(){
        if(null!=this.listView&&voiceModels.size()>0){
            this.listView.smoothScrollToPosition(0);
        }
    }
    @Override
    public void onDestroy() {
        // Cancels the pending page, interrupts the cache loader and clears the flag so nothing
        // stays marked as in flight.
        super.onDestroy();
        if (pageRequest != null) {
            pageRequest.cancelRequest();
        }
        if(loadThread != null){
            loadThread.interrupt();
        }
        requesting = false;
    }
}

/*
 * Shows one paged ranking list in a RecyclerView, with a network fetch for each page and a cached
 * copy as fallback. A subclass calls setupRanking from initListeners; this builds the adapter,
 * shows the loading view as its empty view and calls the subclass's refreshHot to request the
 * current page. Every result reaches onRequestResult. In storage mode the payload replaces or
 * extends voiceModels and rankingData, and page advances. Otherwise CacheLoader reads the entry
 * saved under cacheKey on a worker thread and shows it on the handler.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRankingAndAlbumCommonModel;

import java.util.List;

public abstract class MusicLibRankingBaseFragment extends MusicLibBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private View fragmentView;
    protected RecyclerView recyclerView;
    protected LinearLayout loadFailView;
    protected LinearLayout loadingView;
    /**
     * Mirrors the pages loaded so far; CacheLoader replaces it with the cached model, or with an
     * empty one when nothing is stored.
     */
    public MusicLibRankingAndAlbumCommonModel rankingData;

    private Thread cacheThread;
    private String cacheKey;
    private int rankingType;

    /**
     * Subclasses send this as the limit, and pageCount divides by it.
     */
    protected int pageSize = 20;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_music_lib_ranking_common, container, false);
        recyclerView = (RecyclerView)fragmentView.findViewById(R.id.music_lib_ranking_common_ptr_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return fragmentView;
    }

    @Override
    protected void initTopBar() {

        // Both views are inflated against the list's parent only for layout params and are not
        // attached; the adapter shows one of them as its empty view. recyclerView must already
        // exist, so createView has to run first.
        loadFailView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.music_lib_loading_fail,
                (ViewGroup) recyclerView.getParent(), false);
        loadingView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.music_lib_loading_pb,
                (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Set before subclasses call setupRanking, so the first request asks for page 1.
        page = 1;
    }

    @Override
    protected void initData() {
        loadFailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry shows the spinner again and re-requests the current page.
                        cacheAdapter.setEmptyView(loadingView);
                        refreshHot();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        bindLoadMore(cacheAdapter);
    }

    /**
     * Uses loadingView and recyclerView, so it must follow createView and initTopBar; it also
     * sends the first request at once.
     */
    protected void setupRanking(int rankingType, String cacheKey) {
        this.rankingType   = rankingType;
        this.cacheKey      = cacheKey;
        this.rankingData = new MusicLibRankingAndAlbumCommonModel();
        cacheAdapter = new MusicLibAdapter(activity,voiceModels,rankingType);
        cacheAdapter.setLoadMoreView(new LoadMoreView());
        cacheAdapter.setOnLoadMoreListener(this,recyclerView);
        cacheAdapter.setEmptyView(loadingView);
        recyclerView.setAdapter(cacheAdapter);

        refreshHot();
    }

    public void resetAdapters() {
        // Does nothing until setupRanking has created the adapter.
        if (cacheAdapter != null) {
            cacheAdapter.setEmptyView(loadingView);
            page = 1;
            refreshHot();
        }
    }

    @Override
    public void onRequestDone(HttpRequest task) {
    }

    @Override
    public void onRequestResult(HttpRequest task, RequestState state) {
        super.onRequestResult(task, state);

        if (!state.isStorageMode()) {
            cacheThread = new Thread(new CacheLoader(state.storageMode));
            cacheThread.start();
            state.openLocation(activity.getApplicationContext());
        } else {
            MusicLibRankingAndAlbumCommonModel wrapper = (MusicLibRankingAndAlbumCommonModel)state.payload;
            List<VoiceModel> list = wrapper.getList();

            // Rounds up: a total of 45 with pageSize 20 gives 2.25, so 3 pages; a total of 0 gives
            // 0.
            pageCount = (int)Math.ceil(wrapper.getTotal() * 1.0 / pageSize * 1.0);

            // The first page replaces the list and empties rankingData.list, so rankingData holds
            // only the pages of the current run; later pages are appended.
            if(task.isFirstPage()){
                voiceModels.clear();
                voiceModels.addAll(list);
                rankingData.list.clear();
                cacheAdapter.setNewData(voiceModels);
            }else{
                cacheAdapter.addData(list);
            }

            rankingData.list.addAll(list);

            if(task.isFirstPage()) {
                // Only the first page's response is stored, so CacheLoader can later restore at
                // most that page.
                MusicLibRankingAndAlbumCommonStore.saveRankingAndAlbum(wrapper, cacheKey);
            }
            finishLoadMore(cacheAdapter);
            // page advances only after a storage-mode result, so the next refreshHot asks for the
            // following page.
            page++;

        }
    }

    protected abstract void refreshHot();

    @Override
    protected void onLoadComplete() {
        refreshHot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cacheThread != null) {
            cacheThread.interrupt();
        }
    }

    /**
     * Reads the cache off the main thread, then through handler after 200 ms fills voiceModels
     * only when it is empty and does its UI work.
     */
    class CacheLoader implements Runnable {
        /**
         * Holds state.storageMode from the result that fell back to the cache.
         */
        private int errorCode;

        public CacheLoader(int code) {
            this.errorCode = code;
        }

        @Override
        public void run() {
            final MusicLibRankingAndAlbumCommonModel cache = MusicLibRankingAndAlbumCommonStore.loadRankingAndAlbum(cacheKey);

            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A missing cache entry becomes an empty model, so the list and total
                            // reads below do not hit null.
                            rankingData = cache;
                            if (rankingData == null) {
                                rankingData = new MusicLibRankingAndAlbumCommonModel();
                            }

                            // Cached entries fill the list only when nothing is loaded yet, so
                            // pages already shown are kept.
                            if (voiceModels != null && voiceModels.size() == 0) {
                                if (rankingData.list.size() > 0) {
                                    voiceModels.addAll(rankingData.list);
                                }
                            }

                            pageCount = (int) Math.ceil(rankingData.getTotal() * 1.0 / pageSize * 1.0);

                            // With code 404 and no items, the error view becomes the empty view.
                            // With 404 and cached items, or with 500 in any case, both views are
                            // hidden, load-more is marked failed, and the list is redrawn only if
                            // it has rows.
                            if (errorCode != 500 && voiceModels.size() == 0) {
                                cacheAdapter.setEmptyView(loadFailView);
                            } else {
                                if (errorCode == 500 || errorCode == 404) {
                                    loadFailView.setVisibility(View.INVISIBLE);
                                    loadingView.setVisibility(View.INVISIBLE);
                                }

                                failLoadMore(cacheAdapter);

                                if (voiceModels.size() > 0) {
                                    cacheAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, 200);
        }
    }
}

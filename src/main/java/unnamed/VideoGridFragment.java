/*
 * Base for the event video grids: it sets up a two-column staggered RecyclerView whose adapter
 * reads cacheList, and keeps the fragment registered with EventBus from onCreate to onDestroy. It
 * also carries the page number across stop and resume. Subclasses must call initAdapter only after
 * initTopBar has found the RecyclerView, and they override onEventMainThread to react to
 * VideoListEvent.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频列表基类，包含 RecyclerView
 * 该类中，cacheList 为适配器的数据源
 */
public class VideoGridFragment extends BaseLoadMoreFragment {

    protected RecyclerView recyclerView;
    /**
     * Subclasses set this to the VideoListManager singleton when results go to the shared list
     * instead of the adapter.
     */
    protected VideoListManager cacheManager;
    protected MixedVideoListAdapter adapter;
    /**
     * Holds the latest page handed to subclass requests; it is cleared on each resume.
     */
    protected List<VideoModel> dataList;
    protected List<VideoModel> cacheList;
    /**
     * Saved in onStop and restored into page in onResume; it starts at 1.
     */
    protected int savedPage = 1;
    protected boolean isLoading = false;
    protected int spanCount = 2;
    /**
     * 0 sends results to the adapter; it is reset to 0 on every resume, and subclasses set it from
     * VideoListEvent.
     */
    protected int loadStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the @Subscribe method below gives
        // EventBus a subscriber method even when a subclass adds none.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_event_list, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initTopBar() {
        if (rootView != null) {
            // Nothing is set up when rootView is null, and initAdapter then has no recyclerView.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list_recycler);
            recyclerView.setLayoutManager(createLayoutManager());
        }
    }

    private StaggeredGridLayoutManager createLayoutManager() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the manager does not move items to close gaps between
        // columns.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (layoutManager != null) {
                    // Forces span assignments to be recomputed after each scroll state change, so
                    // column placement is redone on the next layout.
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        return layoutManager;
    }

    protected void initAdapter() {
        // Each call makes a new list; because cacheList is the adapter's source, subclasses clear
        // it to empty the grid.
        cacheList = new ArrayList<>();
        adapter = new MixedVideoListAdapter(activity, cacheList);
        adapter.setItemType(VideoListCommonItemView.ListStyle.COMMON);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onMessage(Message inputMessage) {
        super.onMessage(inputMessage);
    }

    @Override
    protected void initBackButton() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void onEventMainThread(VideoListEvent event) {

    }

    @Override
    public void onResume() {
        isLoading = false;
        // Resuming restores the page saved in onStop, returns to list mode and empties dataList.
        page = savedPage;
        loadStatus = 0;
        if (dataList != null) {
            dataList.clear();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        savedPage = page;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Base for two-column staggered video grids with pull-to-refresh and load-more paging. initTopBar
 * finds the RecyclerView and refresh layout. initAdapter, which subclasses call once those exist,
 * binds videos to a MixedVideoListAdapter. The page position is saved in onStop and restored in
 * onResume, which also resets loadState and pendingVideos. EventBus registration lasts from
 * onCreate to onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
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

public class RefreshableVideoGridFragment extends BaseLoadMoreFragment {

    protected List<VideoModel> videos;
    /**
     * Stored items that subclasses load to show before the first response arrives.
     */
    protected List<VideoModel> cachedVideos;
    /**
     * Holds the latest page for subclasses' requests; emptied on every resume.
     */
    protected List<VideoModel> pendingVideos;
    protected VideoListManager videoPlayer;
    /**
     * Says where the next page goes: 0 means this grid, and subclasses set other values from
     * events.
     */
    protected int loadState;
    /**
     * Started by subclasses; onDestroy interrupts it.
     */
    protected Thread refreshThread;
    protected RecyclerView recyclerView;
    protected MixedVideoListAdapter videoAdapter;
    protected PullToRefreshFrameLayout refreshLayout;
    /**
     * The page saved by onStop and copied back into page by onResume.
     */
    protected int pageIndex = 1;
    protected boolean loading = false;
    protected int spanCount = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list_fragment, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        if (rootView != null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list_recycler);
            // createLayoutManager already sets the manager on recyclerView, so this assigns the
            // same instance again.
            recyclerView.setLayoutManager(createLayoutManager());
            refreshLayout = (PullToRefreshFrameLayout) rootView.findViewById(R.id.video_list_ptrfl);
        }
    }

    protected StaggeredGridLayoutManager createLayoutManager() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the manager does not move items to close gaps by itself. The
        // listener below instead invalidates span assignments on every scroll state change.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (layoutManager != null) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        return layoutManager;
    }

    protected void initAdapter() {
        videos = new ArrayList<>();
        // The adapter receives the videos list itself, which subclasses later clear and fill.
        videoAdapter = new MixedVideoListAdapter(activity, videos);
        videoAdapter.setItemType(VideoListCommonItemView.ListStyle.COMMON);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    protected void initBackButton() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoListEvent event) {
    }

    @Override
    public void onResume() {
        loading = false;
        // Resumes paging where onStop left it; for example, a fragment stopped at page 4 loads
        // page 4 next.
        page = pageIndex;
        // Every resume routes pages back to the grid.
        loadState = 0;
        if (pendingVideos != null) {
            pendingVideos.clear();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        pageIndex = page;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        loading = false;
    }

    public void scrollToTop() {
        // Scrolls only when the grid has items.
        if (recyclerView != null && videos != null && videos.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}

/*
 * Shows locally stored videos in a pull-to-refresh list and forwards taps to the parent listener
 * as selections. Loading goes through the handler: onResume posts message 0 after 500 ms, and
 * onMessage then reads up to 10000 valid records from the database into the list the adapter was
 * built on.
 */
package unnamed;

import android.os.Message;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:本地视频列表
 */
public class LocalVideoFragment extends MyWorkBaseFragment {
    private List<LocalVideoModel> videoList = new ArrayList<>();
    public LocalVideoAdapter localVideoAdapter;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The adapter is built on videoList itself, which loadLocalVideos later clears and
        // refills.
        localVideoAdapter = new LocalVideoAdapter(activity, videoList, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        localVideoAdapter.setOnItemClickListener(new LocalVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocalVideoModel videoModel, int position) {
                if (parentListener != null) {
                    parentListener.addVideo(videoModel, position, true);
                }
            }
        });
        // Refresh and load-more only end their indicators at once; no data is fetched.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listView.onRefreshComplete();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.onLoadMoreComplete();
            }
        });
        if (parentListener != null) {
            parentListener.setHeightListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 0) {
            loadLocalVideos();
        }
    }

    public void loadLocalVideos() {
        List<LocalVideoModel> models = DataBaseCenter.getSharedInstance().getLocalVideoMgr()
                .getValidLocalVideoModelsInLocal(0, 10000);
        // A null or empty result shows the failure empty state; a null result also leaves the
        // previous list contents untouched.
        if (models == null || models.size() == 0) {
            setEmptyState(false, activity.getString(R.string.my_work_fragment_load_faile));
        } else {
            setEmptyState(true, null);
        }
        if (models != null) {
            videoList.clear();
            videoList.addAll(models);
        }
        // The adapter is set again on every load and then notified.
        listView.setAdapter(localVideoAdapter);
        localVideoAdapter.notifyDataSetChanged();
    }


}

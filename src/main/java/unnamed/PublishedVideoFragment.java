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
 * desc:已发布的视频列表（本地库里上传成功的视频）
 */
public class PublishedVideoFragment extends MyWorkBaseFragment {
    private List<LocalVideoModel> videoList = new ArrayList<>();
    public LocalVideoAdapter adapter;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        adapter = new LocalVideoAdapter(activity, videoList, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        adapter.setOnItemClickListener(new LocalVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocalVideoModel videoModel, int position) {
                if (parentListener != null) {
                    parentListener.addVideo(videoModel, position, true);
                }
            }
        });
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
        listView.setAdapter(adapter);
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
            loadPublishedVideos();
        }
    }

    /**
     * Video state 1 marks a video whose upload finished.
     */
    private void loadPublishedVideos() {
        List<LocalVideoModel> models = DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModels(1, 0, 10000);
        setEmptyState(models.size() > 0, activity.getString(R.string.my_work_fragment_load_faile));
        videoList.clear();
        videoList.addAll(models);
        adapter.notifyDataSetChanged();
    }
}

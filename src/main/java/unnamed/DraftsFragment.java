package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱: the local videos not yet published (videostate 0), newest first.
 */
public class DraftsFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private List<LocalVideoModel> drafts = new ArrayList<LocalVideoModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drafts, container, false);
        listView = (ListView) view.findViewById(R.id.drafts_list);
        emptyView = (TextView) view.findViewById(R.id.drafts_empty);
        adapter = new ArrayAdapter<String>(inflater.getContext(), R.layout.item_drafts_row, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDrafts();
    }

    private void loadDrafts() {
        drafts = DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModels(0, 0, Integer.MAX_VALUE);
        adapter.clear();
        for (LocalVideoModel draft : drafts) {
            adapter.add(draft.localvideoname == null ? "" : draft.localvideoname);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 清空草稿箱: deletes every draft's files and its row.
     */
    public void clearAll() {
        for (LocalVideoModel draft : drafts) {
            deleteFile(draft.localvideopath);
            deleteFile(draft.transcodedvideopath);
            deleteFile(draft.localvideocover);
            DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(draft.createtime);
        }
        if (adapter != null) {
            loadDrafts();
        }
    }

    private void deleteFile(String path) {
        if (path != null && path.length() > 0) {
            new File(path).delete();
        }
    }
}

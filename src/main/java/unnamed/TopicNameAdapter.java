/*
 * Lists topic names in one of two item layouts, chosen by the type given to the constructor: 0
 * uses the video-page layout and any other value the edit-page layout. Items live in an internal
 * list; addAll appends to it, replaceAll clears it first, and both redraw the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题名称列表
 */
public class TopicNameAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private int listType = 0;//1为编辑页，0为视频页

    public TopicNameAdapter(Context context, int type) {
        this.context = context;
        this.listType = type;
        items = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view, and convertView is not reused.
        View view;
        TextView nickName;
        if (listType == 0){
            view = LayoutInflater.from(context).inflate(R.layout.topic_video_item, null);
            nickName = (TextView) view.findViewById(R.id.tv_video_topic);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.topic_edit_item, null);
            nickName = (TextView) view.findViewById(R.id.tv_edit_topic);
        }
        // Each item is cast to TopicModel, so T must be TopicModel or a subclass at runtime; the
        // instanceof check passes only for a non-null name.
        String obj = ((TopicModel)(items.get(position))).getName();
        if (obj instanceof String) {
            nickName.setText(obj);
        }
        return view;
    }

    /**
     * 添加话题数据
     */
    public void addAll(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 替换为新数据
     */
    public void replaceAll(List<T> data) {
        // Clearing first and then delegating to addAll means one notifyDataSetChanged call covers
        // both steps.
        items.clear();
        addAll(data);
    }

}

/*
 * Lays out topic search results two to a row. The row count is the topic count halved and rounded
 * up, and each row takes the pair of topics that starts at twice its position. When a row has only
 * one topic, its second slot is made INVISIBLE, so the first slot keeps its place. Tapping a slot
 * puts that topic, as a Parcelable, into a result intent under "topic", sets RESULT_OK on the
 * hosting activity and finishes it. The keyword setter only stores the value.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicAdapter extends BaseAdapter {
    private String keyword;
    private Activity activity;
    private List<TopicModel> topics;

    @Override
    public Object getItem(int position) {
        // Returns the row's list of up to two topics rather than a single TopicModel.
        return getRowItems(position);
    }

    public SearchTopicAdapter(Activity activity, List<TopicModel> topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // Example: 5 topics give ceil(2.5) = 3 rows, and an empty list gives 0.
        return (int) Math.ceil(topics.size() / 2.0);
    }

    /**
     * Collects the topics at indexes 2*position and 2*position+1, with the upper bound clamped to
     * the list size. Example with 5 topics: row 2 has min 4 and max 6, clamped to 5, so it holds
     * one topic. A position past the end gives an empty list.
     */
    public List<TopicModel> getRowItems(int position) {
        List<TopicModel> data = new ArrayList<>();
        int min = position * 2;
        int max = position * 2 + 2;
        if (max > topics.size()) max = topics.size();
        for (int i = min; i < max; i++) {
            data.add(topics.get(i));
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchTopicViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SearchTopicViewHolder();
            viewHolder.layouts = new RelativeLayout[2];
            viewHolder.nameViews = new TextView[2];
            view = View.inflate(activity, R.layout.item_topic_list, null);
            viewHolder.nameViews[0] = (TextView) view.findViewById(R.id.tv_name0);
            viewHolder.layouts[0] = (RelativeLayout) view.findViewById(R.id.Layout0);
            viewHolder.nameViews[1] = (TextView) view.findViewById(R.id.tv_name1);
            viewHolder.layouts[1] = (RelativeLayout) view.findViewById(R.id.Layout1);

            View ll_content = view.findViewById(R.id.ll_content);
            // Fixes the row height at 48 dp, converted to pixels for the device's density.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(activity, 48.0F));
            ll_content.setLayoutParams(lp);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchTopicViewHolder) view.getTag();
        }

        final List<TopicModel> rowItems = getRowItems(position);
        // Walks down from the last slot and hides every slot past the row's topics; with one
        // topic, slot 1 becomes INVISIBLE and slot 0 keeps its space.
        if (viewHolder.layouts.length > rowItems.size()) {
            for (int i = viewHolder.layouts.length; i > rowItems.size(); i--) {
                viewHolder.layouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < rowItems.size(); i++) {
            // Visibility is restored because a recycled row may have had this slot hidden for an
            // earlier, shorter row.
            viewHolder.layouts[i].setVisibility(View.VISIBLE);
            viewHolder.nameViews[i].setText(rowItems.get(i).getName());
            final int finalIndex = i;
            viewHolder.layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The cast requires each TopicModel to be Parcelable at runtime.
                    intent.putExtra("topic", (Parcelable) rowItems.get(finalIndex));
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 设置话题关键词
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class SearchTopicViewHolder {
        TextView[] nameViews;
        RelativeLayout[] layouts;
    }

}

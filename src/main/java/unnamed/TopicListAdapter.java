/*
 * Shows topics two to a row and returns the tapped one to the calling screen. The row count is the
 * topic count halved and rounded up, and each row binds the pair that starts at twice its
 * position. An unfilled second slot is made INVISIBLE, so the remaining slot keeps its place. A
 * tap puts the topic, as a Parcelable, into a result intent under "topic", sets RESULT_OK and
 * finishes the activity.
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

public class TopicListAdapter extends BaseAdapter {
    private Activity activity;
    private List<TopicModel> topics;

    @Override
    public Object getItem(int position) {
        // Returns the row's list of up to two topics rather than one model.
        return getRowItems(position);
    }

    public TopicListAdapter(Activity activity, List<TopicModel> topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // Example: 3 topics give ceil(1.5) = 2 rows.
        return (int) Math.ceil(topics.size() / 2.0);
    }

    /**
     * Example with 3 topics: row 0 covers indexes 0 and 1; row 1 starts at 2, and its max of 4 is
     * clamped to 3, so it holds a single topic.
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
        TopicListViewHolder viewHolder;
        if (view == null) {
            viewHolder = new TopicListViewHolder();
            viewHolder.layouts = new RelativeLayout[2];
            viewHolder.nameViews = new TextView[2];
            view = View.inflate(activity, R.layout.item_topic_list, null);
            viewHolder.nameViews[0] = (TextView) view.findViewById(R.id.tv_name0);
            viewHolder.layouts[0] = (RelativeLayout) view.findViewById(R.id.Layout0);
            viewHolder.nameViews[1] = (TextView) view.findViewById(R.id.tv_name1);
            viewHolder.layouts[1] = (RelativeLayout) view.findViewById(R.id.Layout1);

            View ll_content = view.findViewById(R.id.ll_content);
            // Fixes the row height at 44 dp, converted to pixels for the screen's density.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(activity, 44.0F));
            ll_content.setLayoutParams(lp);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TopicListViewHolder) view.getTag();
        }

        final List<TopicModel> rowItems = getRowItems(position);
        if (viewHolder.layouts.length > rowItems.size()) {
            // Counts down from the last slot and hides each slot beyond the number of topics in
            // this row.
            for (int i = viewHolder.layouts.length; i > rowItems.size(); i--) {
                viewHolder.layouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < rowItems.size(); i++) {
            // Made visible again because a recycled row may carry a slot that was hidden for an
            // earlier short row.
            viewHolder.layouts[i].setVisibility(View.VISIBLE);
            viewHolder.nameViews[i].setText(rowItems.get(i).getName());
            final int finalIndex = i;
            viewHolder.layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // rowItems is the list built during this bind, so the click returns the topic
                    // that was shown when the row was bound.
                    intent.putExtra("topic", (Parcelable) rowItems.get(finalIndex));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
        return view;
    }

    public class TopicListViewHolder {
        TextView[] nameViews;
        RelativeLayout[] layouts;
    }
}

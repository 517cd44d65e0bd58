/*
 * Shows topic entries with a cover image, name and description, and sends a tap on a row to either
 * an event screen or a topic screen. The constructor replaces a null list with an empty one, so
 * the adapter then reports zero rows. Rows are recycled through a view holder kept in the view's
 * tag; each bind reads the topic at that position again and attaches a new click handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicActivity;
import com.yixia.xiaokaxiu.model.TopicContentModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门话题列表
 */
public class HotTopicAdapter extends BaseAdapter {

    private List<TopicContentModle> topics;
    private Context context;

    public HotTopicAdapter(Context context, List<TopicContentModle> topics) {
        this.context = context;
        // Substituting an empty list means getCount and getItem never have to handle a null list.
        if (topics == null) {
            this.topics = new ArrayList<TopicContentModle>();
        } else {
            this.topics = topics;
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotTopicViewHolder holder;
        if (view == null) {
            holder = new HotTopicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_topic, null);
            holder.coverView = (SimpleDraweeView) view.findViewById(R.id.topic_cover_imv);
            holder.nameView = (TextView) view.findViewById(R.id.hot_topic_name_txt);
            holder.descView = (TextView) view.findViewById(R.id.hot_topic_desc_txt);
            holder.arrowView = (ImageView) view.findViewById(R.id.hot_topic_right_arrow_imv);
            view.setTag(holder);
        } else {
            holder = (HotTopicViewHolder) view.getTag();
        }

        final TopicContentModle topic = topics.get(position);
        // A null topic leaves the recycled row as it was, including its texts, image and any click
        // handler from the topic it showed before.
        if (topic != null) {
            // Empty fields are skipped rather than cleared, so a recycled row can keep the cover,
            // name or description of its previous topic.
            if (CommonStringUtils.isNotEmpty(topic.getSmallcover())) {
                FrescoImageHelper.setUrl(holder.coverView, topic.getSmallcover());
            }
            if (CommonStringUtils.isNotEmpty(topic.getTopic())) {
                holder.nameView.setText(topic.getTopic());
            }
            if (CommonStringUtils.isNotEmpty(topic.getDesc())) {
                holder.descView.setText(topic.getDesc());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no toptype the tap only writes a debug log entry and opens nothing.
                    if (CommonStringUtils.isEmpty(topic.getToptype())) {
                        Logger.debug("HotTopicAdapter", "话题toptype缺失");
                    } else {
                        Intent intent = null;
                        // A toptype of 0 opens EventActivity with the event id; 1 opens
                        // TopicActivity with the topic id under the key "d"; any other value
                        // leaves intent null, so nothing starts.
                        if (StringConvertUtils.parseInt(topic.getToptype()) == 0) {//活动
                            intent = new Intent(context, EventActivity.class);
                            intent.putExtra("eventid", topic.getEvent_id());
                        } else if (StringConvertUtils.parseInt(topic.getToptype()) == 1) {//普通话题
                            intent = new Intent(context, TopicActivity.class);
                            intent.putExtra("d", topic.getTopicid());
                        }
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Holds the child views found when a row is inflated, so recycled rows skip the lookups.
     */
    class HotTopicViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        TextView descView;
        ImageView arrowView;
    }
}

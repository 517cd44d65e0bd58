/*
 * Feeds a ListView with one row per activity model and reuses inflated rows through a view holder
 * stored as the row's tag. getView fills in the topic, a type badge, a formatted date and a cover
 * image. It also attaches a click listener that opens a push-handling screen with the model's link
 * data. The last-row tip depends on a flag set through setShowLastTip, and rows already on screen
 * only pick that flag up when getView runs for them again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.ActivityListModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 活动列表数据适配器
 *
 */
public class ActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityListModel> activities;
    private LayoutInflater inflater;
    /**
     * When true, the tips view shows on the final row only; it starts false.
     */
    private boolean showLastTip;

    /**
     * 活动列表
     *
     */
    public ActivityListAdapter(Context context, List<ActivityListModel> activities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so getCount and getItem never see null. A
        // non-null list is kept by reference, so later changes to it show up after
        // notifyDataSetChanged.
        if (activities == null) {
            this.activities = new ArrayList<ActivityListModel>();
        } else {
            this.activities = activities;
        }
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list above it changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The holder caches the child
        // lookups, so findViewById runs once per row view and not once per bind.
        if (convertView == null) {
            holder = new ActivityViewHolder();
            convertView = inflater.inflate(R.layout.item_event_list, null);
            holder.topicText = (TextView) convertView.findViewById(
                    R.id.topic_txt);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_txt);
            holder.tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.event_imv);

            holder.typeImage = (ImageView) convertView.findViewById(R.id.event_type_imv);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }
        // With an empty list or a null entry, the row is returned without being bound.
        if (activities == null || activities.size() == 0
                || activities.get(position) == null) {
            return convertView;
        }

        final ActivityListModel model = activities.get(position);
        if (model != null) {
            holder.topicText.setText(model.getTopic());

            // Example: with 10 items and the flag on, only position 9 shows the tip. Every other
            // row hides it explicitly, because a recycled row may still carry a visible tip.
            if (showLastTip && getCount() - 1 == position) {
                holder.tipsText.setVisibility(View.VISIBLE);
            } else {
                holder.tipsText.setVisibility(View.GONE);
            }

            // Status 0 selects one badge whatever the type; otherwise the string type picks the
            // badge, and types 1, 2 and 5 share one.
            if (model.status == 0) {
                holder.typeImage.setImageResource(R.drawable.event_type_js);
            } else {
                switch (model.type) {
                    case "0":
                        holder.typeImage.setImageResource(
                                R.drawable.event_type_dz);
                        break;
                    case "1":
                    case "2":
                    case "5":
                        holder.typeImage.setImageResource(
                                R.drawable.event_type_zt);
                        break;
                    case "4":
                        holder.typeImage.setImageResource(
                                R.drawable.event_type_hy);
                        break;
                    case "3":
                        holder.typeImage.setImageResource(
                                R.drawable.event_type_yc);
                        break;
                    case "7":
                        holder.typeImage.setImageResource(
                                R.drawable.event_type_hk);
                        break;
                }
            }

            // Times are in seconds and are multiplied by 1000 for Date's milliseconds, e.g.
            // 1,500,000,000 s becomes 1,500,000,000,000 ms. The start time wins over the create
            // time when both are positive.
            if (model.getStarttime() > 0) { // 开始时间 不为空
                holder.dateText.setText(StringConvertUtils.valueOf((Object)
                        DateUtil.formatDate(new Date(model.getStarttime() * 1000))));
            } else if (model.getCreatetime() > 0) {
                holder.dateText.setText(StringConvertUtils.valueOf((Object)
                        DateUtil.formatDate(new Date(model.getCreatetime() * 1000))));
            }

            // The normal cover comes before the plain cover. When both are empty a local default
            // drawable is set, so the row does not keep an image loaded for another item.
            if (!TextUtils.isEmpty(model.normalcover)) {
                FrescoImageHelper.setUrl(holder.coverImage, model.normalcover);
            } else if (!TextUtils.isEmpty(model.getCover())) {
                FrescoImageHelper.setUrl(holder.coverImage, model.getCover());
            } else {
                holder.coverImage.setImageResource(R.drawable.event_list_default);
            }

        }

        // The listener is set again on every bind, so it captures this position's model. A model
        // with an empty link type ignores the click.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model == null || StringUtils.isEmpty(model.getLinkType()))
                {
                    return;
                }

                Intent intent = new Intent(ActivityListAdapter.this.context, AppPushActivity.class);
                intent.putExtra("t", model.getLinkType());
                intent.putExtra("d", model.getLinkDesc());
                intent.putExtra("XIAOKAXIU_PUSH_EVENTID", model.getEventid());
                intent.putExtra("record_img_online_url", model.getSmallcover());
                intent.putExtra("XIAOKAXIU_PUSH_TOPIC", model.getTopic());
                intent.setAction("xiaokaxiu_push_action");
                ActivityListAdapter.this.context.startActivity(intent);

            }
        });
        return convertView;
    }

    class ActivityViewHolder {
        TextView topicText, dateText, tipsText;
        SimpleDraweeView coverImage;
        ImageView typeImage;
    }

    /**
     * Only stores the flag and returns it; it does not refresh the list.
     */
    public boolean setShowLastTip(boolean showLastTip) {
        this.showLastTip = showLastTip;
        return this.showLastTip;
    }
}

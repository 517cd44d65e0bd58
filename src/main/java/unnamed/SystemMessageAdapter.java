package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.SystemMessModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for system messages. A message with a cover also fills a second layout with the cover
 * image, and tapping any row with a link type opens the push screen.
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context context;
    private List<SystemMessModel> messages;
    private boolean isEnabled = true;

    public SystemMessageAdapter(Context context, List<SystemMessModel> messages) {
        this.context = context;
        this.messages = messages;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SystemMessModel model = (SystemMessModel) getItem(position);
        SystemMessageViewHolder holder = null;

        if (convertView == null) {
            holder = new SystemMessageViewHolder();
            convertView = View.inflate(context, R.layout.item_system, null);
            holder.addLayout = (RelativeLayout) convertView
                    .findViewById(com.kevin.crop.R.id.add);
            holder.addLayout2 = (RelativeLayout) convertView
                    .findViewById(R.id.add2);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.avatar2 = (SimpleDraweeView) convertView.findViewById(R.id.avatar2);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.nickname2 = (TextView) convertView
                    .findViewById(R.id.nickname2);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.date2 = (TextView) convertView.findViewById(R.id.date2);
            holder.title = (TextView) convertView.findViewById(com.kevin.crop.R.id.title);
            holder.title2 = (TextView) convertView.findViewById(R.id.title2);
            holder.activityImage = (SimpleDraweeView) convertView.findViewById(R.id.activity_img);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.item_system_parent_lay);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageViewHolder) convertView.getTag();
        }

        holder.nickname.setText(model.getNickname());
        holder.title.setText(model.getTitle());
        // Only messages with a non-empty cover show addLayout2, and addLayout is hidden while it
        // shows.
        if(StringUtils.isNotEmpty(model.getCover()))
        {
            holder.addLayout.setVisibility(View.GONE);
            holder.addLayout2.setVisibility(View.VISIBLE);
            holder.nickname2.setText(model.getNickname());

            // avatar2 has its own tag cache because it is a separate view from avatar. An empty
            // avatar leaves the image unchanged.
            if (StringUtils.isNotEmpty(model.getAvatvar()) && !model.getAvatvar().equals(holder.avatar2.getTag())) {
                holder.avatar2.setTag(model.getAvatvar());
                Uri uri2 = Uri.parse(model.getAvatvar());
                FrescoImageHelper.setUri(holder.avatar2, uri2);
            }
            holder.title2.setText(model.getTitle());
            Uri uri = Uri.parse(model.getCover());
            FrescoImageHelper.setUri(holder.activityImage, uri);
            // Creation time is in seconds. The L keeps the product in long arithmetic: an int
            // value of 1500000000 times an int 1000 would pass 2147483647.
            holder.date2.setText(StringConvertUtils
                    .valueOf(com.yixia.libs.android.utils.DateUtil.formatTime(model
                            .getCreatetime() * 1000L)));
        }else{
            holder.addLayout2.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
        }
        holder.date.setText(StringConvertUtils
                .valueOf(com.yixia.libs.android.utils.DateUtil.formatTime(model
                        .getCreatetime() * 1000L)));
        // The same tag cache as avatar2, applied to the primary avatar.
        if (CommonStringUtils.isNotEmpty(model.getAvatvar()) && !model.getAvatvar().equals(holder.avatar.getTag())) {
            holder.avatar.setTag(model.getAvatvar());
            Uri uri2 = Uri.parse(model.getAvatvar());
            FrescoImageHelper.setUri(holder.avatar, uri2);
        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转事件
                if(model == null ||  StringUtils.isEmpty(model.getLinkType()))
                {
                    return;
                }

                // Reached only when the link type is non-empty. The link type is sent as "t" and
                // the description as "d", with a fixed action string.
                Intent intent = new Intent(context, AppPushActivity.class);
                intent.putExtra("t", model.getLinkType());
                intent.putExtra("d", model.getLinkDesc());
                intent.setAction("xiaokaxiu_push_action");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Views of one system-message row, in a plain set and a cover set ending in 2.
     */
    public class SystemMessageViewHolder {
        RelativeLayout addLayout;
        RelativeLayout addLayout2;
        SimpleDraweeView avatar;
        SimpleDraweeView avatar2;
        TextView nickname;
        TextView nickname2;
        TextView date;
        TextView date2;
        TextView title;
        TextView title2;
        SimpleDraweeView activityImage;
        RelativeLayout parentLayout;
    }
}

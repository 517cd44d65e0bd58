package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.MessageData;

import java.util.ArrayList;

/**
 * Adapter for the message-centre entries. The type of each MessageData picks a fixed icon and
 * title, and its count drives an unread badge.
 */
public class MessageCenterAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<MessageData> messages;

    public MessageCenterAdapter(Context context, ArrayList<MessageData> messages) {
        this.context = context;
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    /**
     * 清除红点数字
     */
    public void clearCount(int position){

        // The position must be in range, or get throws. The list is notified even when the count
        // was already 0.
        if(messages.get(position).getCount() > 0)
        {
            messages.get(position).setCount(0);
        }
        notifyDataSetChanged();
    }


    /**
    *   统计总数
    */
    public int getTotalCount(){

        // Sums the raw counts, not the capped "99+" values. For example, counts 120 and 3 give
        // 123. An empty list gives 0.
        int number = 0 ;
        for(int i=0;i< messages.size();++i)
        {
            number += messages.get(i).getCount();
        }
        return  number;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MessageData model = (MessageData) getItem(position);
        MessageViewHolder holder = null;

        // The holder is kept in the tag so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = View.inflate(context, R.layout.item_message, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.new_friends);
            // This title id is taken from a different R class than the other views in this row.
            holder.title = (TextView) convertView.findViewById(com.kevin.crop.R.id.title);
            holder.tip = (ImageView) convertView.findViewById(R.id.message_tip);
            holder.countText = (TextView) convertView.findViewById(R.id.friend_count);
            holder.countLayout = (RelativeLayout) convertView.findViewById(R.id.new_friends_count);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // 礼物
        if(model.getType() == 0){
            // Type 0. Types outside 0 to 5 match no branch, so a recycled row keeps the icon,
            // title and badge it had before.
            holder.icon.setImageResource(R.drawable.gift_icon);
            holder.title.setText("收到的礼物");

            // Badge rule, repeated in every branch: above 99 uses the wide background and shows
            // "99+", 1 to 99 shows the number, and 0 or below hides the count.
            if(model.getCount() > 0)
            {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                // For example, 150 shows "99+" and 7 shows "7".
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            }
            else
            {
                // The background is reset because this view may be recycled from a row that had
                // the wide 99+ background.
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }
        }
        // 新朋友
        else if( model.getType() ==1){
            // Type 1 uses the same badge rule as type 0.
            holder.icon.setImageResource(R.drawable.new_friend);
            holder.title.setText("新的好友");
            if(model.getCount() > 0)
            {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            }
            else
            {
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }
        }
        // 评论
        else if( model.getType() ==2){
            // Type 2 uses the same badge rule.
            holder.icon.setImageResource(R.drawable.pinglun);
            holder.title.setText("评论");
            if(model.getCount() > 0)
            {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            }
            else
            {
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }
        }
        // @我的
        else if( model.getType() ==3){
            holder.icon.setImageResource(R.drawable.aitewo);
            // Type 3 takes its title from a string resource, unlike the literal titles of the
            // other types.
            holder.title.setText(R.string.message_about_me);
            if(model.getCount() > 0)
            {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            }
            else
            {
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }
        }
        // 赞
        else if(model.getType() ==4 ){
            // Type 4 uses the same badge rule.
            holder.icon.setImageResource(R.drawable.like);
            holder.title.setText("赞");
            if(model.getCount() > 0)
            {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            }
            else
            {
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }

        }
        // 合演
        else  if(model.getType() ==5)
        {
            // Type 5 uses the same badge rule.
            holder.icon.setImageResource(R.drawable.together);
            holder.title.setText("合演消息");
            if (model.getCount() > 0) {
                if (model.getCount() > 99) {
                    holder.tip.setBackgroundResource(R.drawable.message_tip_99);
                } else {
                    holder.tip.setBackgroundResource(R.drawable.message_tip);
                }

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(model.getCount() > 99 ? "99+" : "" + model.getCount());
            } else {
                holder.countLayout.setVisibility(View.GONE);
                holder.tip.setBackgroundResource(R.drawable.message_tip);
            }
        }

        return convertView;
    }

    /**
     * Views of one message row. tip holds the badge background and countLayout is hidden when the
     * count is 0.
     */
    public class MessageViewHolder{
        ImageView icon; //消息图标
        TextView title; //消息标题
        TextView countText; //数字
        ImageView tip;
        RelativeLayout countLayout; //背景
    }
}

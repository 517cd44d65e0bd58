/*
 * Lists partner messages, each showing the sender's avatar, nickname, time and a video cover.
 * getView binds one message into a recycled row and wires its taps: the cover and the row itself
 * open the player for the message's video, and the avatar opens the member's home page when the
 * member id is positive. A null list passed to the constructor is replaced by an empty one, so
 * getCount returns 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.TogetherMessageModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小伙伴消息的适配器
 */
public class TogetherMessageAdapter extends BaseAdapter {

    private List<TogetherMessageModel> models;
    private Context context;
    private LayoutInflater inflater;

    public TogetherMessageAdapter(Context context, List<TogetherMessageModel> models) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (null == models) {
            this.models = new ArrayList<TogetherMessageModel>();
        } else {
            this.models = models;
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_message_together, null);
            holder.avatarView = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_txt);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_txt);
            holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.video_imv);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // For a null entry the row is returned as inflated, or as it was last bound, with no new
        // content or listeners.
        if (null == models || models.size() == 0 || null == models.get(position)) {
            return convertView;
        }
        final TogetherMessageModel model = models.get(position);
        // 昵称
        String showNick = CommonStringUtils.isEmpty(model.getNickname()) ? "" : context.getResources().getString(R.string.message_together_index, model.getNickname());
        // An empty nickname leaves the text blank; otherwise the message_together_index string
        // resource formats it.
        holder.nicknameView.setText(showNick);
        // 时间
        if (model.getCreatetime() > 0) {
            // Multiplying by 1000L makes the product a long before formatting; a time of zero or
            // below shows no text.
            holder.timeView.setText(StringConvertUtils.valueOf(DateUtil.formatTime(model.getCreatetime() * 1000L)));
        } else {
            holder.timeView.setText("");
        }
        // 头像
        if (!model.getAvatar().equals(holder.avatarView.getTag())) {
            // The avatar string is kept as the view's tag, so a recycled row that already shows
            // this avatar skips resetting the type badge, the head cover and the image.
            holder.avatarView.setTag(model.getAvatar());
            holder.avatarView.setVtype(model.getMtype(), 1);
            holder.avatarView.setHeadCover(model.getIntegral());
            // An empty avatar string leaves the image unset.
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                ((VImageView) holder.avatarView).getSimpleDraweeView().setImageURI(uri);
            }
        }
        FrescoImageHelper.setUrl(holder.coverView, model.getCover());
        // 封面
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(model.getVideoid())));
                context.startActivity(intent);
            }
        });
        // 头像点击事件
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps do nothing when the member id is 0 or below.
                if (model.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
                    // These extras come from the cmember fields, not from the avatar and nickname
                    // shown in the row.
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getCmember_avatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getCmember_nickname()));
                    // The transition call that follows casts the context to Activity, so the
                    // adapter needs an Activity context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        // 小伙行的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row does the same as a tap on the cover.
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(model.getVideoid())));
                context.startActivity(intent);
            }

        });
        return convertView;
    }

    class MessageViewHolder {
        VImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        SimpleDraweeView coverView;
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.LikeModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

/**
 * Adapter for the "likes" list. Each row names who liked which item. Tapping the row or the cover
 * opens the player, and tapping the avatar opens that member's page.
 */
public class LikeAdapter extends BaseAdapter {

    private Context context;
    private List<LikeModel> likes;

    public LikeAdapter(Context context, List<LikeModel> likes){
        this.context = context;
        this.likes = likes;
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so that the click listeners below keep the model of the position they were bound
        // for, even after the row view is recycled.
        final LikeModel model = (LikeModel)getItem(position);
        LikeViewHolder holder = null;

        // Rows are recycled. The holder is stored in the view's tag so that findViewById runs only
        // once per inflated view.
        if(convertView == null){
            holder = new LikeViewHolder();
            convertView = View.inflate(context, R.layout.item_like,null);
            holder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.attention_main);
            holder.avatar = (VImageView)convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.video = (SimpleDraweeView) convertView.findViewById(R.id.video);

            convertView.setTag(holder);
        }else{
            holder = (LikeViewHolder)convertView.getTag();
        }

        //昵称，日期，视频封面
        if(model.getVideoType() == 8){
            // Video type 8 gets the photo wording. Every other type gets the video wording.
            holder.nickname.setText(model.getAction_nickname() + "赞了你的照片");
        }
        else{
            holder.nickname.setText(model.getAction_nickname() + "赞了你的视频");

        }
        holder.nickname.setSingleLine();
        holder.nickname.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        //模型内格式转换
        if (!CommonStringUtils.isEmpty(model.getAction_time())) {
            // The action time is in seconds and is turned into milliseconds, e.g. 1500000000
            // becomes 1500000000000.
            holder.date.setText(com.yixia.libs.android.utils.DateUtil.formatTime(StringConvertUtils.parseLong(model.getAction_time()) * 1000));
        } else {
            holder.date.setText("");
        }
        FrescoImageHelper.setUrl(holder.video, model.getCover());


        //头像的url
        if (!model.getAction_avatar().equals(holder.avatar.getTag())) {
            // The avatar URL is kept as the tag, so a recycled row that already shows this avatar
            // skips the V type, border and image reload. getAction_avatar() must not be null,
            // because equals is called on it.
            holder.avatar.setTag(model.getAction_avatar());
            //设置V类型
            holder.avatar.setVtype(model.getMtype(), 1);
            //设置头像边框
            holder.avatar.setHeadCover(model.getIntegral());
            //显示头像
            if(!TextUtils.isEmpty(model.getAction_avatar())){
              Uri  uri = Uri.parse(model.getAction_avatar());
                holder.avatar.getSimpleDraweeView().setImageURI(uri);
            }
        }

        //点击事件相关
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the cover both open the player with the same video id, sent as text.
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(model.getVideoid()));
                context.startActivity(intent);
            }
        });

        holder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(model.getVideoid()));
                context.startActivity(intent);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members with an id of 0 or below open nothing.
                if (model.getMemberid() > 0) {
                    Intent friendsIntent = new Intent(context, PersonalHomepageActivity.class);
                    friendsIntent.putExtra("memberid", StringConvertUtils.valueOf(model.getMemberid()));
                    friendsIntent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAction_avatar()));
                    friendsIntent.putExtra("membernickname", StringConvertUtils.valueOf(model.action_nickname));
                    // The context must be an Activity, because the transition call right after
                    // this casts it.
                    context.startActivity(friendsIntent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept in the row's tag for reuse.
     */
    public class LikeViewHolder{
        RelativeLayout mainLayout; //点击布局
        VImageView avatar; //头像
        TextView nickname; //昵称
        TextView date; //日期
        SimpleDraweeView video; //视频封面
    }
}

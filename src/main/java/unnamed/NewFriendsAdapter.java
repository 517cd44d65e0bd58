package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.NewFriendsModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the new-friends list. It binds follow buttons, updates them from follow and
 * cancel-follow results, and listens for the NOTIFICATION_ATTENTION broadcast.
 */
public class NewFriendsAdapter extends BaseAdapter implements
        HttpRequest.ResponseListener {

    private Context context;
    private List<NewFriendsModel> friends;
    private Application app;
    private BroadcastReceiver receiver;

    /**
     * Maps a position to the holder last bound for it. updateAttentionState can only reach rows
     * recorded here, and a recycled holder is dropped from its old position when it is rebound.
     */
    private HashMap<Integer, NewFriendViewHolder> holders;

    private HashMap<Integer, String> stateMap;

    /**
     * The row last opened or followed. A broadcast without a position applies its state to this
     * row.
     */
    private int lastPosition = 0;

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public NewFriendsAdapter(Context context, List<NewFriendsModel> friends) {
        this.context = context;
        this.friends = friends;
        stateMap = new HashMap<>();
        holders = new HashMap<Integer, NewFriendViewHolder>() {
        };
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // Broadcasts sent by this adapter carry "position" and are ignored here. The
                // intent must have extras, or getExtras() returns null and this line throws.
                if (!extras.containsKey("position")) {
                    int attentionstate = extras.getInt("attentionstate");
                    updateAttentionState(attentionstate, lastPosition);
                }
            }
        };
        // Registered in the constructor. unregister() must be called to release it before the
        // context goes away.
        context.registerReceiver(receiver, new IntentFilter(
                "NOTIFICATION_ATTENTION"));
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    public NewFriendsModel getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NewFriendsModel model = getFriend(position);
        NewFriendViewHolder holder = null;

        if (convertView == null) {
            holder = new NewFriendViewHolder();
            convertView = View.inflate(context, R.layout.item_new_friends, null);
            holder.mainLayout = (LinearLayout) convertView
                    .findViewById(R.id.attention_main);
            holder.avatar = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.nickname);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.attentionSelect = (ImageButton) convertView
                    .findViewById(R.id.attention_select);
            holder.attentionSelected = (ImageButton) convertView
                    .findViewById(R.id.attention_selected);
            holder.newFriendsDivideLine = (TextView) convertView.findViewById(R.id.new_friends_divide_line);
            holder.tipsText = (TextView) convertView.findViewById(R.id.new_friends_tips);
            holder.divider = convertView.findViewById(R.id.divide_line);
            holder.friendsLayout = (RelativeLayout) convertView.findViewById(R.id.friends_ly);
            convertView.setTag(holder);
        } else {
            holder = (NewFriendViewHolder) convertView.getTag();
        }

        //根据提示类型显示提示信息：
        if (model.getTipsType() == 0 || model.getTipsType() == 1) {
            // Tips types 0 and 1 are friend rows, and type 1 hides the bottom divider. Type 2
            // shows only the tips text and type 3 shows only the divide line. Any other value
            // leaves the recycled visibilities unchanged.
            holder.friendsLayout.setVisibility(View.VISIBLE);
            holder.newFriendsDivideLine.setVisibility(View.GONE);
            holder.tipsText.setVisibility(View.GONE);
            if (model.getTipsType() == 1) {
                holder.divider.setVisibility(View.GONE);

            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Recorded before updateAttentionState below, which finds the holder by position.
            // Without it the follow buttons of this row would never be set.
            holders.values().remove(holder);
            holders.put(position, holder);
            holder.nickname.setText(model.getNickname());
            holder.nickname.setSingleLine();
            holder.nickname.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            //最近赞时间
            if (Long.parseLong(model.getAction_time()) > 0) {
                // The action time must parse as a long, or this throws NumberFormatException. It
                // is in seconds and is multiplied by 1000 into milliseconds. Values of 0 or below
                // go to formatDate instead.
                holder.date.setText(StringConvertUtils.valueOf(DateUtil.formatTime(Long.parseLong(model.getAction_time()) * 1000)));
            } else {
                holder.date.setText(formatDate(model.getAction_time()));
            }
            // Also writes the focus state back into the model.
            updateAttentionState(model.getIsfocus(), position);
            // The avatar URL is cached in the tag to skip reloads. getAvatar() must not be null.
            if (!model.getAvatar().equals(holder.avatar.getTag())) {
                holder.avatar.setTag(model.getAvatar());
                //设置V类型
                holder.avatar.setVtype(model.getMtype(), 1);
                //设置头像边框
                holder.avatar.setHeadCover(model.getIntegral());
                //显示头像
                if(!TextUtils.isEmpty(model.getAvatar())){
                    Uri uri = Uri.parse(model.getAvatar());
                    holder.avatar.getSimpleDraweeView().setImageURI(uri);
                }
            }

            //点击事件
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getMemberid() > 0) {
                        // Remembered so that a state broadcast without a position, received after
                        // the profile page opens, updates this row.
                        lastPosition = position;
                        Intent friendsIntent = new Intent(context, PersonalHomepageActivity.class);
                        friendsIntent.putExtra("memberid", StringConvertUtils.valueOf(model.getMemberid()));
                        friendsIntent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                        friendsIntent.putExtra("membernickname", StringConvertUtils.valueOf(model.nickname));
                        context.startActivity(friendsIntent);
                        ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });
        } else if (model.getTipsType() == 2) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.friendsLayout.setVisibility(View.GONE);
            holder.newFriendsDivideLine.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else if (model.getTipsType() == 3) {
            holder.tipsText.setVisibility(View.GONE);
            holder.friendsLayout.setVisibility(View.GONE);
            holder.newFriendsDivideLine.setVisibility(View.VISIBLE); //设置分割线可见
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 时间格式转换
     */
    public String formatDate(String time) {
        // Month-day pattern in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Long dates = Long.valueOf(time);
        // The time must also fit in an int, or parseInt throws even when Long.valueOf accepted it.
        // Seconds times 1000L become milliseconds, e.g. 86400 becomes 86400000.
        int datei = Integer.parseInt(time);
        String dateString = format.format(new Date(
                ((long) datei) * 1000L));
        return dateString;
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        // When isStorageMode() is false, the response is only passed to openLocation and nothing
        // is parsed.
        if (!response.isStorageMode()) {
            response.openLocation(context);
            return;
        }
        HashMap<String, Object> target = (HashMap<String, Object>) request.target;
        if (request instanceof AttentionRequest) {
            // This is the position that follow() placed in the target. It is checked again because
            // the list may have changed while the request ran.
            int position = (Integer) target.get("position");
            if (!isValidPosition(position)) {
                return;
            }
            NewFriendsModel model = getFriend(position);
            int state = AttentionRequest.getFollowState((JsonElement) response.payload, model.memberid);
            updateAttentionState(state, position);
        }
        if (request instanceof FansResultParser) {
            int position = (Integer) target.get("position");
            if (!isValidPosition(position)) {
                return;
            }
            int state = FansResultParser.handleAdvStat((JsonElement) response.payload);
            updateAttentionState(state, position);

        }

    }

    private boolean isValidPosition(int position) {
        // Valid positions are 0 to size minus 1. A null list has none.
        if (friends == null || friends.size() <= position || position < 0) {
            return false;
        }
        return true;
    }

    public void updateAttentionState(final int state, final int position) {

        if (this.friends == null || this.friends.size() == 0) {
            return;
        }
        if (this.friends.size() <= position) {
            return;
        }
        app = ((Application) Application.getInstance());
        final NewFriendsModel model = this.getFriend(position);
        model.setIsfocus(state);
        // Only friend rows bound in getView have a holder. Without one, only the model's focus
        // state is stored.
        final NewFriendViewHolder holder = holders.get(position);
        if (holder == null || holder.attentionSelect == null) {
            return;
        }

        // States 1 and 2 show the followed button. Any other state shows the follow button with a
        // click handler.
        switch (state) {
            case 1:
            case 2:

                holder.attentionSelect.setVisibility(View.GONE);
                holder.attentionSelected.setVisibility(View.VISIBLE);
                break;
            default:

                holder.attentionSelect.setVisibility(View.VISIBLE);
                holder.attentionSelected.setVisibility(View.GONE);
                holder.attentionSelect
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                follow(model.getMemberid(), position);
                                // Broadcasts the captured state from before the request, not its
                                // result, which arrives later in onRequestResult. The intent
                                // carries "position", so this adapter's receiver ignores it.
                                sendAttentionBroadcast(state, position);
                                lastPosition = position;
                            }
                        });
                break;
        }
    }

    public void sendAttentionBroadcast(int attentionstate, int position) {
        Intent intent = new Intent("NOTIFICATION_ATTENTION");
        intent.putExtra("attentionstate", attentionstate);
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public void follow(final long memberid, final int position) {

        app = ((Application) Application.getInstance());
        // Nothing is sent unless checkLogin passes.
        if (!app.checkLogin(context, 0)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> target = new HashMap<String, Object>();
        // The position travels in the target and comes back in onRequestResult.
        target.put("position", position);
        params.put("friendids", StringConvertUtils.valueOf(memberid));
        new AttentionRequest().send(this, target, params).execute(
                new Integer[0]);
    }

    /**
     * Views of one new-friends row. Its four layout parts are switched by the tips type.
     */
    class NewFriendViewHolder {
        LinearLayout mainLayout; //点击布局
        VImageView avatar; // 头像
        TextView nickname; // 昵称
        TextView date; // 日期
        ImageButton attentionSelect; // 加关注按钮
        ImageButton attentionSelected; // 已加关注的
        TextView newFriendsDivideLine;
        TextView tipsText;
        View divider;
        RelativeLayout friendsLayout;

        private NewFriendViewHolder() {}
    }
}

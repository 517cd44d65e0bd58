/*
 * Binds a list of InterestUserModel entries to rows with an avatar, a nickname and a follow
 * button, and tapping a row opens the member's home page. getView registers each holder under its
 * position in viewHolders, and updateFocusState redraws only a row it finds there. The follow
 * button goes through requestFollow to an AttentionRequest, whose answer returns in
 * onRequestResult with the saved position. A receiver registered in the constructor listens for
 * follow-state broadcasts and applies one to currentPosition when the broadcast's memberid matches
 * that row. unregister is the matching teardown.
 */
package unnamed;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.InterestUserModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the class use HashMap with Integer keys without the lint hint to switch to SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class InterestUserAdapter extends BaseAdapter implements HttpRequest.ResponseListener {
    private List<InterestUserModel> userList;
    private Context context;
    private HashMap<Integer, ViewHolder> viewHolders;
    private HashMap<Integer, String> memberIds;
    private BroadcastReceiver receiver;
    private Application application;
    /**
     * Row last opened or tapped. It starts at 0, so a broadcast before any tap about the first
     * row's member lands on the first row.
     */
    private int currentPosition = 0;

    public InterestUserAdapter(Context context, List<InterestUserModel> list) {
        this.context = context;
        userList = list;
        userList = list;
        memberIds = new HashMap<>();
        viewHolders = new HashMap<Integer, ViewHolder>() {
        };

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // The intent must carry extras. Broadcasts with "position" come from
                // sendAttentionBroadcast and are skipped. Others are applied to currentPosition
                // when they are about the member shown there.
                if (!bundle.containsKey("position") && currentPosition < getCount()
                        && getModel(currentPosition).getMemberid() == bundle.getLong("memberid")) {
                    int status = bundle.getInt("attentionstate");
                    updateFocusState(status, currentPosition);
                }
            }
        };
        IntentFilter filter = new IntentFilter("NOTIFICATION_ATTENTION");
        // Registered once per adapter instance. unregister releases it, and unregisterReceiver
        // throws IllegalArgumentException if the receiver is not registered.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public InterestUserModel getModel(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InterestUserModel model = getModel(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_interest_user, null);
            holder.attentionMain = (LinearLayout) convertView.findViewById(R.id.attention_main);
            holder.avatar = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.attentionSelect = (ImageButton) convertView.findViewById(R.id.attention_select);
            holder.attentionSelected = (ImageButton) convertView.findViewById(R.id.attention_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Removes the recycled holder from its old position before storing it under the new one,
        // so updates meant for the old row no longer draw here.
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);

        holder.nickname.setText(model.getNickname());
        Logger.debug("hanmo", "name = " + model.getNickname());
        // Called after the holder is stored under this position, so the lookup inside
        // updateFocusState finds it.
        updateFocusState(model.getIsfocus(), position);
        // The avatar URL is cached in the tag to skip reloading an unchanged image. getAvatar()
        // must not be null.
        if (!model.getAvatar().equals(holder.avatar.getTag())) {
            holder.avatar.setTag(model.getAvatar());
            holder.avatar.setVtype(model.getMtype(), 1);
            holder.avatar.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                holder.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                // An empty URL clears the image with a null URI, so a recycled row does not keep
                // the previous member's picture. The empty string is still stored as the tag, so
                // rebinding the same member skips this block.
                holder.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        holder.attentionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getMemberid() > 0) {
                    // Recorded before leaving the screen, so the receiver can match a returning
                    // broadcast against this row's member.
                    currentPosition = position;
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.nickname));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onRequestDone(HttpRequest task) {
    }

    @Override
    public void onRequestResult(HttpRequest task, RequestState result) {
        if (!result.isStorageMode()) {
            result.openLocation(context);
            return;
        }
        HashMap<String, Object> target = (HashMap<String, Object>) task.target;
        if (task instanceof AttentionRequest) {
            // getModel runs before any range check, so the saved index must still exist in
            // userList.
            int i = (int) target.get("position");
            InterestUserModel model = getModel(i);
            int status = AttentionRequest.getFollowState((JsonElement) result.payload, model.memberid);
            // Also kept when no row shows this position any more, for its next bind.
            model.setIsfocus(status);
            updateFocusState(status, i);
        }
        if (task instanceof FansResultParser) {
            int i = (int) target.get("position");
            // This status reaches the model only if a holder is registered for the position,
            // because updateFocusState sets the model only in that case.
            int status = FansResultParser.handleAdvStat((JsonElement) result.payload);
            updateFocusState(status, i);
        }
    }

    class ViewHolder {
        LinearLayout attentionMain;
        VImageView avatar;
        TextView nickname;
        ImageButton attentionSelect;
        ImageButton attentionSelected;

        private ViewHolder() {
        }
    }

    public void updateFocusState(final int status, final int position) {
        application = (Application) Application.getInstance();
        ViewHolder holder = viewHolders.get(position);
        // Without a registered holder that has a follow button, neither the model nor any view is
        // changed.
        if (holder != null && holder.attentionSelect != null) {
            final InterestUserModel model = getModel(position);
            model.setIsfocus(status);
            switch (status) {
                //已关注
                case 1:
                    holder.attentionSelect.setVisibility(View.GONE);
                    holder.attentionSelected.setVisibility(View.VISIBLE);
                    break;
                //已关注
                case 2:
                    holder.attentionSelect.setVisibility(View.GONE);
                    holder.attentionSelected.setVisibility(View.VISIBLE);
                    break;
                //未关注
                case 0:
                default:
                    holder.attentionSelect.setVisibility(View.VISIBLE);
                    holder.attentionSelected.setVisibility(View.GONE);
                    // Each tap sends the follow request, then a broadcast carrying the status that
                    // chose this branch, then records the position. The broadcast has "position",
                    // so this adapter's receiver skips it.
                    holder.attentionSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestFollow(model.getMemberid(), position);
                            sendAttentionBroadcast(status, position);
                            currentPosition = position;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 发送关注广播
     *
     * @param status   关注状态值
     * @param position 当前位置
     */
    public void sendAttentionBroadcast(int status, int position) {
        Intent intent = new Intent("NOTIFICATION_ATTENTION");
        intent.putExtra("attentionstate", status);
        // The "position" extra marks this broadcast as one the receiver in the constructor
        // ignores.
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
    }

    /**
     * 解绑广播
     */
    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    /**
     * 添加跟随
     */
    public void requestFollow(long memberid, int i) {
        application = (Application) com.yixia.xiaokaxiu.Application.getInstance();
        // When checkLogin returns false, nothing is sent and the button stays as it is.
        if (!application.checkLogin(context, 0)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> target = new HashMap<>();
        // The position comes back through the task's target so onRequestResult can find the row.
        // The member id is sent as friendids.
        target.put("position", i);
        params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(memberid)));
        new AttentionRequest().send(this, target, params).execute();
    }
}

/*
 * Binds a ranked list of HotBangModel entries, numbering the rows from 1 and showing either
 * today's likes or today's new fans, depending on type. Rank markers come from switching between
 * three row layouts by position, and the last row always uses the third layout. Follow state makes
 * one round trip: the follow button calls requestFollow, the AttentionRequest answer arrives in
 * onRequestResult, and updateFocusState redraws the row it finds in viewHolders. A receiver
 * registered in the constructor also applies follow-state broadcasts to currentPosition, and
 * unregister is the matching teardown.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.HotBangModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;

public class HotBangAdapter extends BaseAdapter implements HttpRequest.ResponseListener {
    private List<HotBangModel> hotBangList;
    private Context context;
    /**
     * Maps each list position to the holder currently drawing it. getView keeps it in step.
     */
    private HashMap<Integer, ViewHolder> viewHolders;
    private HashMap<Integer, String> memberIds;
    private Application application;
    private BroadcastReceiver receiver;
    /**
     * The row last opened or last tapped to follow. Broadcasts without a position are applied to
     * it. Because it starts at 0, such a broadcast before any tap lands on the first row.
     */
    private int currentPosition = 0;
    /**
     * 0 shows today's like count. Any other value shows today's fan count.
     */
    private int type;

    public HotBangAdapter(Context context, List<HotBangModel> hotBangList, int type) {
        this.context = context;
        this.hotBangList = hotBangList;
        this.hotBangList = hotBangList;
        this.type = type;
        memberIds = new HashMap<>();
        viewHolders = new HashMap<Integer, ViewHolder>() {
        };
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent must carry extras, because the bundle is used without a null check.
                // Broadcasts that hold "position" are the ones sendAttentionBroadcast posts, and
                // they are skipped. Any other broadcast is applied to currentPosition, whichever
                // member it concerns.
                Bundle bundle = intent.getExtras();
                if (!bundle.containsKey("position")) {
                    int status = bundle.getInt("attentionstate");

                    Logger.debug("mm", "HostBang receiver>>>attentionstate:" + status + "||pos:" + currentPosition);
                    updateFocusState(status, currentPosition);
                }
            }
        };
        IntentFilter filter = new IntentFilter("NOTIFICATION_ATTENTION");
        // Registered once per adapter instance, and unregister must be called to release it.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public int getCount() {
        return hotBangList.size();
    }

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    public HotBangModel getModel(int position) {
        return hotBangList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final HotBangModel model = getModel(position);

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_hot_bang, null);
            holder.attentionMain = (LinearLayout) convertView.findViewById(R.id.attention_main);
            holder.lineImg = (ImageView) convertView.findViewById(R.id.line_img);
            holder.lineText = (TextView) convertView.findViewById(R.id.line_text);
            holder.avatar = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.likeCountNum = (TextView) convertView.findViewById(R.id.like_count_num);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.attentionSelect = (ImageButton) convertView.findViewById(R.id.attention_select);
            holder.attentionSelected = (ImageButton) convertView.findViewById(R.id.attention_selected);
            holder.type1Layout = (RelativeLayout) convertView.findViewById(R.id.type1);
            holder.type2Layout = (RelativeLayout) convertView.findViewById(R.id.type2);
            holder.lineImg2 = (ImageView) convertView.findViewById(R.id.line_img2);
            holder.lineText2 = (TextView) convertView.findViewById(R.id.line_text2);
            holder.type3Layout = (RelativeLayout) convertView.findViewById(R.id.type3);
            holder.lineImg3 = (ImageView) convertView.findViewById(R.id.line_img3);
            holder.lineText3 = (TextView) convertView.findViewById(R.id.line_text3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-keys a recycled holder under its new position only, so updates for its old position
        // no longer reach this row.
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);

        holder.nickname.setText(model.getNickname());
        holder.nickname.setSingleLine();
        holder.nickname.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Ranks start at 1, so position 0 shows "1". The same text goes into all three layouts, so
        // whichever layout is visible shows it.
        holder.lineText.setText("" + (position + 1));
        holder.lineText2.setText("" + (position + 1));
        holder.lineText3.setText("" + (position + 1));

        // The label reads "today's likes" or "today's fans". Each count is formatted by
        // CommonStringUtils.formatCount.
        if (type == 0) {
            holder.likeCount.setText("今日获赞数：");
            holder.likeCountNum.setText("" + CommonStringUtils.formatCount(model.getToday_praises()));
        } else {
            holder.likeCount.setText("今日粉丝数：");
            holder.likeCountNum.setText("" + CommonStringUtils.formatCount(model.getToday_fans()));
        }

        // Position 0 uses type1 with a red ball. Positions 1 and 2 use type2 with a yellow and a
        // blue ball. Every later position uses type2 with a gray ball. Each branch sets the
        // visibility of all three layouts, because a recycled holder may have shown another one.
        if (position == 0) {
            holder.lineImg.setImageResource(R.drawable.red_ball);
            holder.type1Layout.setVisibility(View.VISIBLE);
            holder.type2Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.lineImg2.setImageResource(R.drawable.yellow_ball);
            holder.type2Layout.setVisibility(View.VISIBLE);
            holder.type1Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.lineImg2.setImageResource(R.drawable.blue_ball);
            holder.type2Layout.setVisibility(View.VISIBLE);
            holder.type1Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.GONE);
        } else {
            // All three markers are reset to gray, because this holder may have drawn a top-three
            // row before.
            holder.lineImg.setImageResource(R.drawable.gray_ball);
            holder.lineImg2.setImageResource(R.drawable.gray_ball);
            holder.lineImg3.setImageResource(R.drawable.gray_ball);
            holder.type2Layout.setVisibility(View.VISIBLE);
            holder.type1Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.GONE);
        }
        // The last row overrides the choice above with type3. With 2 items, position 1 is last and
        // shows type3 with a yellow ball. With 10 items, position 9 keeps the gray ball set just
        // above.
        if (position == getCount() - 1) {
            holder.type1Layout.setVisibility(View.GONE);
            holder.type2Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.VISIBLE);
            if (position < 3) {
                holder.lineImg3.setImageResource(position == 0 ? R.drawable.red_ball
                        : position == 1 ? R.drawable.yellow_ball : R.drawable.blue_ball);
            }
        }

        int isfocus = model.getIsfocus();
        // Runs after the holder is stored under this position, so the button state is drawn on
        // this row.
        updateFocusState(isfocus, position);

        // The avatar URL cached in the tag avoids reloading an unchanged image. getAvatar() must
        // not be null.
        if (!model.getAvatar().equals(holder.avatar.getTag())) {
            holder.avatar.setTag(model.getAvatar());
            holder.avatar.setVtype(model.getMtype(), 1);
            holder.avatar.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                holder.avatar.getSimpleDraweeView().setImageURI(uri);
            }
        }

        holder.attentionMain.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (model.getMemberid() > 0) {
                                                            // Stored before leaving the screen, so a later
                                                            // broadcast without a position is applied to this
                                                            // row.
                                                            currentPosition = position;
                                                            Intent intent = new Intent(context, PersonalHomepageActivity.class);
                                                            intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
                                                            intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                                                            intent.putExtra("membernickname", StringConvertUtils.valueOf(model.nickname));
                                                            context.startActivity(intent);
                                                            ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                                                        }
                                                    }
                                                }
        );

        return convertView;
    }

    /**
     * 更新关注状态
     *
     * @param status   关注状态
     * @param position 位置
     */
    public void updateFocusState(final int status, final int position) {
        // A null or empty list, or a position past the end, returns without touching anything. A
        // late network result for a row that is gone is therefore dropped.
        if (null != hotBangList && hotBangList.size() != 0) {
            if (hotBangList.size() <= position) {
                return;
            }
            final HotBangModel model = getModel(position);
            model.setIsfocus(status);
            ViewHolder holder = viewHolders.get(position);
            // With no holder recorded for the position, only the model's focus state is updated.
            if (null != holder) {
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
                        // The broadcast carries the status that chose this branch (0 or an unknown
                        // value), not the result of the request. It also includes "position", so
                        // the receivers in these adapters skip it.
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
    }

    /**
     * 发送关注广播
     *
     * @param status   关注状态值
     * @param position 当前位置
     */
    public void sendAttentionBroadcast(int status, int position) {
        // Uses the same action as the receiver registered in the constructor. The "position" extra
        // marks the broadcast as one that receiver ignores.
        Intent intent = new Intent("NOTIFICATION_ATTENTION");
        intent.putExtra("attentionstate", status);
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
    }

    /**
     * 解绑广播
     */
    public void unregister() {
        // Pairs with the registerReceiver call in the constructor. Android throws
        // IllegalArgumentException if this runs when the receiver is not registered, for example
        // on a second call.
        context.unregisterReceiver(receiver);
    }

    /**
     * 添加跟随
     */
    public void requestFollow(long memberid, int i) {
        application = (Application) com.yixia.xiaokaxiu.Application.getInstance();
        // When checkLogin returns false, nothing is sent.
        if (!application.checkLogin(context, 0)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> target = new HashMap<>();
        // The position comes back in onRequestResult through the task's target. The member id is
        // sent as friendids.
        target.put("position", i);
        params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(memberid)));
        new AttentionRequest().send(this, target, params).execute();
    }

    @Override
    public void onRequestDone(HttpRequest task) {
    }

    @Override
    public void onRequestResult(HttpRequest task, RequestState result) {
        // A result that is not in storage mode goes to openLocation with the context, and nothing
        // else is processed.
        if (!result.isStorageMode()) {
            result.openLocation(context);
            return;
        }

        HashMap<String, Object> target = (HashMap<String, Object>) task.target;

        if (task instanceof AttentionRequest) {
            // getModel runs before any range check, so the saved index must still exist in
            // hotBangList. updateFocusState checks the range again itself.
            int i = (int) target.get("position");
            HotBangModel model = getModel(i);
            int status = AttentionRequest.getFollowState((JsonElement) result.payload, model.memberid);
            updateFocusState(status, i);
        }

        if (task instanceof FansResultParser) {
            int i = (int) target.get("position");
            // The status comes from handleAdvStat on the whole payload, not from a member lookup.
            int status = FansResultParser.handleAdvStat((JsonElement) result.payload);
            updateFocusState(status, i);
        }
    }

    /**
     * Each of the three row layouts has its own marker image and rank text, and getView shows
     * exactly one layout per row.
     */
    public class ViewHolder {
        LinearLayout attentionMain;
        ImageButton attentionSelect;
        ImageButton attentionSelected;
        VImageView avatar;
        ImageView lineImg;
        ImageView lineImg2;
        ImageView lineImg3;
        RelativeLayout type1Layout;
        RelativeLayout type2Layout;
        RelativeLayout type3Layout;
        TextView lineText;
        TextView lineText2;
        TextView lineText3;
        TextView nickname;
        TextView likeCountNum;
        TextView likeCount;
    }
}

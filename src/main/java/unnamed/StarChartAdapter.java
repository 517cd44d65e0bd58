/*
 * Drives a ranked list of star entries and the follow button on each row. getView reuses or
 * inflates a row and records its holder under the position in viewHolders. It then calls
 * updateAttention, which stores the follow state on the bean and shows either the follow or the
 * followed button. Follow state reaches a row in three ways: a click on the follow button
 * (requestAttention followed by sendAttentionBroadcast), the network result in onRequestResult,
 * and a NOTIFICATION_ATTENTION broadcast applied to clickedPosition. The constructor registers a
 * receiver on the activity, so unregisterAttentionReceiver has to be called before that activity
 * is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.yixia.xiaokaxiu.model.StarModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarChartAdapter extends BaseAdapter implements HttpRequest.ResponseListener{

    private Activity activity;
    private LayoutInflater inflater;
    private Resources resources;
    private int showRank; //为 ‘0’ 时隐藏左侧排名
    private List<StarModel.MListBean> items = new ArrayList<>();
    private HashMap<Integer, String> positionTitles;
    /**
     * Maps each list position to the holder last bound for it. updateAttention finds its row here,
     * so a position that has never been rendered is skipped. Because rows are recycled, the same
     * holder can be stored under several positions.
     */
    private HashMap<Integer, StarChartHolder> viewHolders;
    private BroadcastReceiver attentionReceiver;
    /**
     * The row whose homepage area or follow button was clicked most recently. The receiver applies
     * incoming states to this row, so a broadcast that arrives before any click updates row 0.
     */
    private int clickedPosition = 0;
    private Application application;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    /**
     * Caches the child views of one row, so findViewById runs only when the row is first inflated.
     */
    public class StarChartHolder {
        RelativeLayout layoutLineNum;
        ImageView lineNumImg;
        TextView lineNumText;
        LinearLayout attentionMain;
        VImageView avatar;
        TextView nickname;
        TextView fansCount,fansCountNum;
        ImageButton attentionSelect;
        ImageButton attentionSelected;
    }

    /**
     * The list reference is kept as given, so later changes to it show up in getCount and getBean.
     */
    public StarChartAdapter(Activity activity, List<StarModel.MListBean> items, int showRank) {
        this.activity = activity;
        resources = activity.getResources();
        inflater = LayoutInflater.from(this.activity);
        this.items = items;
        this.showRank = showRank;
        positionTitles = new HashMap<>();
        viewHolders = new HashMap<Integer, StarChartHolder>(){};

        attentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                // Only broadcasts without a "position" extra are applied. Broadcasts from
                // sendAttentionBroadcast always carry one, so this adapter's own broadcasts are
                // ignored here and state coming from other screens lands on clickedPosition.
                if (!b.containsKey("position")) {
                    int state = b.getInt("attentionstate");
                    updateAttention(state, clickedPosition);
                }
            }
        };
        // The receiver stays registered until unregisterAttentionReceiver runs.
        activity.registerReceiver(attentionReceiver, new IntentFilter("NOTIFICATION_ATTENTION"));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * There is no range check here; an out-of-range position fails inside the list's get.
     */
    public StarModel.MListBean getBean(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final StarModel.MListBean bean = getBean(position);
        StarChartHolder holder;
        if (convertView == null) {
            holder = new StarChartHolder();
            convertView = inflater.inflate(R.layout.item_star_charts, null);
            holder.layoutLineNum = (RelativeLayout)convertView.findViewById(R.id.line_num);
            holder.lineNumImg = (ImageView)convertView.findViewById(R.id.line_num_img);
            holder.lineNumText = (TextView)convertView.findViewById(R.id.line_num_text);
            holder.attentionMain = (LinearLayout)convertView.findViewById(R.id.attention_main);
            holder.avatar = (VImageView)convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView)convertView.findViewById(R.id.nickname);

            holder.fansCount = (TextView)convertView.findViewById(R.id.fans_count);
            holder.fansCountNum = (TextView)convertView.findViewById(R.id.fans_count_num);
            holder.attentionSelect = (ImageButton)convertView.findViewById(R.id.attention_select);
            holder.attentionSelected = (ImageButton)convertView.findViewById(R.id.attention_selected);

            convertView.setTag(holder);
        }
        else {
            holder = (StarChartHolder) convertView.getTag();
        }
        // The holder is recorded before updateAttention is called below, because updateAttention
        // returns early when it finds no holder for the position.
        viewHolders.put(position, holder);

        holder.nickname.setText(bean.getNickname());
        // The rank shown is 1-based, so position 0 reads "1".
        holder.lineNumText.setText(""+(position+1));

        /* 今日粉丝数 设置 */
        holder.fansCountNum.setText(CommonStringUtils.formatCount(bean.getToday_fans()));

        if (showRank == 0) {
            holder.layoutLineNum.setVisibility(View.GONE);
        }
        else {
            holder.layoutLineNum.setVisibility(View.VISIBLE);
        }
        // Only the top three rows get a medal image and a colored rank. Every other row hides the
        // image and uses white text, which also resets recycled rows.
        if(position==0){
            holder.lineNumImg.setVisibility(View.VISIBLE);
            holder.lineNumImg.setImageResource(R.drawable.star_charts_first);
            holder.lineNumText.setTextColor(resources.getColor(R.color.star_charts_first_text_color));
        }else if(position==1){
            holder.lineNumImg.setVisibility(View.VISIBLE);
            holder.lineNumImg.setImageResource(R.drawable.star_charts_second);
            holder.lineNumText.setTextColor(resources.getColor(R.color.star_charts_second_text_color));
        }else if(position==2){
            holder.lineNumImg.setVisibility(View.VISIBLE);
            holder.lineNumImg.setImageResource(R.drawable.star_charts_thrid);
            holder.lineNumText.setTextColor(resources.getColor(R.color.star_charts_third_text_color));
        }else {
            holder.lineNumImg.setVisibility(View.GONE);
            holder.lineNumText.setTextColor(resources.getColor(R.color.white));
        }

        updateAttention(bean.getIsfocus(), position);
		// The tag holds the avatar URL last bound to this view, so rebinding the same member skips
		// the type, cover and image reload. An empty URL clears the image.
		if(!(bean.getAvatar()).equals(holder.avatar.getTag())){
			holder.avatar.setTag(bean.getAvatar());
            holder.avatar.setVtype(bean.getMtype(),1);
            holder.avatar.setHeadCover(bean.getIntegral());
			if (!TextUtils.isEmpty(bean.getAvatar())) {
				Uri uri = Uri.parse(bean.getAvatar());
                holder.avatar.getSimpleDraweeView().setImageURI(uri);
			} else {
				holder.avatar.getSimpleDraweeView().setImageURI((Uri) null);
			}
		}
        // 进入个人主页
        holder.attentionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a positive memberid opens the homepage. clickedPosition is set first, so a
                // state broadcast sent back later updates this row.
                if (bean.getMemberid()>0) {
                    clickedPosition = position;
                    Intent it = new Intent(activity, PersonalHomepageActivity.class);
                    it.putExtra("memberid",StringConvertUtils.valueOf(Integer.valueOf(bean.getMemberid())));
                    it.putExtra("memberavatar",StringConvertUtils.valueOf(bean.getAvatar()));
                    it.putExtra("membernickname",StringConvertUtils.valueOf(bean.getNickname()));
                    activity.startActivity(it);
                    activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns without effect when the list is empty, the position is past the end, or no row has
     * been bound for the position. Otherwise it writes the state into the bean, so a later getView
     * shows the same buttons.
     */
    public void updateAttention(int attentionState, int position){
        if (items == null || items.size() == 0) {
            return;
        }
        if (items.size() <= position) {
            return;
        }
        final StarChartHolder holder = viewHolders.get(position);
        if (holder == null) {
            return;
        }
        final StarModel.MListBean bean = getBean(position);
        final int state = attentionState;

        bean.setIsfocus(state);
        // 状态 1、2 显示已选中按钮，其余显示可点击的关注按钮
        switch (state) {
            case 1:
                holder.attentionSelect.setVisibility(View.GONE);
                holder.attentionSelected.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.attentionSelect.setVisibility(View.GONE);
                holder.attentionSelected.setVisibility(View.VISIBLE);
                break;
            default:
                holder.attentionSelect.setVisibility(View.VISIBLE);
                holder.attentionSelected.setVisibility(View.GONE);
                // The handler captures the state as it was when bound. A click sends the follow
                // request, broadcasts that old state with the position, and records the row as
                // clicked.
                holder.attentionSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAttention(bean.getMemberid(), position);
                        sendAttentionBroadcast(state, position);
                        clickedPosition = position;
                    }
                });
                break;
        }

        // Asks the list to rebind its rows so the change is drawn.
        notifyDataSetChanged();
    }


    /**
     * The extras always include "position", which this adapter's own receiver treats as the marker
     * to ignore.
     */
    public void sendAttentionBroadcast(int state, int position){
        Intent intent = new Intent("NOTIFICATION_ATTENTION");
        intent.putExtra("attentionstate", state);
        intent.putExtra("position", position);
        activity.sendBroadcast(intent);
    }

    /**
     * attentionReceiver is assigned in the constructor, so after construction the check always
     * passes. Calling this twice would unregister an already unregistered receiver.
     */
    public void unregisterAttentionReceiver(){
        if (attentionReceiver != null){
            activity.unregisterReceiver(attentionReceiver);
        }
    }

    /**
     * 更新关注状态
     */
    public void requestAttention(long memberid, int position) {
        application = (Application)Application.getInstance();
        boolean isLogin = application.checkLogin(activity, 0);

        if (isLogin) {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, Object> target = new HashMap<String, Object>();
            target.put("position", position);
            params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(memberid)));
            AttentionRequest task = new AttentionRequest();
            task.send(this, target, params).execute();
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        if (!state.isStorageMode()) {
            state.openLocation(activity);
        }
        else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> target = (HashMap<String, Object>) request.target;
            /* 更新用户关注状态 */
            if (request instanceof AttentionRequest) {
                // The position stored by requestAttention is unboxed from the target map. A
                // missing key would fail here.
                int position = (Integer)target.get("position");
                StarModel.MListBean bean = getBean(position);
                // The follow state is read from the JSON payload for this row's member and then
                // applied through updateAttention.
                int stat = AttentionRequest.getFollowState((JsonElement) state.payload, bean.getMemberid());
                updateAttention(stat, position);
            }
            if (request instanceof FansResultParser) {
                int position = (Integer)target.get("position");
                int stat = FansResultParser.handleAdvStat((JsonElement) state.payload);
                updateAttention(stat, position);
            }

        }
    }
}

package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;

/**
 * 连线弹层。主播端列出申请连线的观众, 选中一人后可拒绝 (1) 或同意 (2); 观众端只有申请 / 取消申请按钮。
 * 观众的连线状态 (0 未申请, 1 申请中) 全局只有一份, 放在 connMikeState
 */
public class ConnMikeDialog extends BaseDialogView implements View.OnClickListener {

    private static int connMikeState = 0;

    private View panel;
    private RecyclerView memberList;
    private View anchorButtons;
    private Button applyButton;
    private List<RoomMemberBean> members = new ArrayList<RoomMemberBean>();
    private MemberAdapter adapter;
    private RoomMemberBean selectUser;
    private boolean canItemClickable = false;
    private ActionListener listener;

    public ConnMikeDialog(Context context) {
        super(context);
    }

    public ConnMikeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getConnMikeState() {
        return connMikeState;
    }

    public static void setConnMikeState(int state) {
        connMikeState = state;
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_conn_mike, this);
        panel = findViewById(R.id.conn_mike_panel);
        memberList = (RecyclerView) findViewById(R.id.conn_mike_list);
        anchorButtons = findViewById(R.id.conn_mike_anchor_buttons);
        applyButton = (Button) findViewById(R.id.conn_mike_apply);
        memberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new MemberAdapter();
        memberList.setAdapter(adapter);
        findViewById(R.id.conn_mike_refuse).setOnClickListener(this);
        findViewById(R.id.conn_mike_agree).setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // A tap outside the panel closes the layer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.conn_mike_refuse) {
            listener.onClick(1);
        } else if (v.getId() == R.id.conn_mike_agree) {
            listener.onClick(2);
        } else if (v.getId() == R.id.conn_mike_apply) {
            listener.onClick(connMikeState);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 主播端: 显示申请列表与拒绝 / 同意按钮
     */
    public void setSelectConnMikeUser() {
        memberList.setVisibility(VISIBLE);
        anchorButtons.setVisibility(VISIBLE);
        applyButton.setVisibility(GONE);
    }

    /**
     * 观众端: 未申请, 按钮为申请连线
     */
    public void setApplyMike() {
        showApplyButton(R.string.conn_mike_apply);
    }

    /**
     * 观众端: 申请中, 按钮为取消申请
     */
    public void setCancleApplyMike() {
        showApplyButton(R.string.conn_mike_cancel_apply);
    }

    private void showApplyButton(int textId) {
        memberList.setVisibility(GONE);
        anchorButtons.setVisibility(GONE);
        applyButton.setVisibility(VISIBLE);
        applyButton.setText(textId);
    }

    public void setCanItemClickable(boolean clickable) {
        canItemClickable = clickable;
    }

    public void setList(List<RoomMemberBean> list) {
        members = list != null ? list : new ArrayList<RoomMemberBean>();
        if (!members.contains(selectUser)) {
            selectUser = null;
        }
        adapter.notifyDataSetChanged();
    }

    public RoomMemberBean getSelectUser() {
        return selectUser;
    }

    public void setClearClickMember() {
        selectUser = null;
        adapter.notifyDataSetChanged();
    }

    public void removeUser(RoomMemberBean user) {
        members.remove(user);
        if (!members.contains(selectUser)) {
            selectUser = null;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 拉黑后把该用户从房间成员与本列表中移除
     */
    public void removeMember(List<RoomMemberBean> roomMembers, long memberId) {
        for (int i = roomMembers.size() - 1; i >= 0; i--) {
            if (roomMembers.get(i).getMemberid() == memberId) {
                roomMembers.remove(i);
            }
        }
        setList(roomMembers);
    }

    @Override
    protected Animator getEnterAnim() {
        return ObjectAnimator.ofFloat(null, TRANSLATION_Y, getMeasuredHeight(), 0).setDuration(300);
    }

    @Override
    protected Object getEnterAnimView() {
        return panel;
    }

    @Override
    protected Animator getExitAnim() {
        return ObjectAnimator.ofFloat(null, TRANSLATION_Y, 0, getMeasuredHeight()).setDuration(300);
    }

    @Override
    protected Object getExitAnimView() {
        return panel;
    }

    public interface ActionListener {
        void onClick(int position);
    }

    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RoomMemberBean member = members.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(member.getNickname());
            row.setTextColor(member == selectUser ? Color.parseColor("#FF4081") : Color.WHITE);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canItemClickable) {
                        selectUser = member;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}

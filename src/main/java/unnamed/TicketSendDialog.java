/*
 * Lets the viewer send red packets using coupons. On creation it loads the coupon list for the
 * anchor behind a spinner and preselects the first coupon if it still has sends left. A text
 * watcher enables the send button once a non-zero count is typed. Sending checks the count against
 * viewers online plus one and the coupon's remaining sends, then dismisses and issues a coupon
 * gift purchase. setLiveInfo must be called before send is tapped, since the purchase reads
 * liveInfo and playInfo. show and dismiss keep TicketDialogState.isShowing in step, and dismiss
 * posts EventBus code 1365.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.TicketBean;
import tv.garvoza.play.view.PlayInfoView;
import org.greenrobot.eventbus.EventBus;

public class TicketSendDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView ticketList;
    private TextView sendButton;
    private TextView lastText;
    private TextView nowText;
    private TextView zhangText;
    private EditText numberInput;
    private ImageView progressImage;
    private ImageView closeButton;
    private TicketAdapter ticketAdapter;
    /**
     * Shared with the adapter, so it is filled in place and followed by a notify.
     */
    private List<TicketBean> tickets = new ArrayList<>();
    private long anchorId;
    private LiveBean liveInfo;
    private PlayInfoView playInfo;
    private TicketBean selectedTicket;
    private ObjectAnimator spinAnim;

    public TicketSendDialog(Context context, int themeId, long anchorId) {
        super(context, themeId);
        this.context = context;
        this.anchorId = anchorId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_sendticket);

        bindViews();
        setupViews();
    }

    private void bindViews() {
        ticketList = (RecyclerView) findViewById(R.id.listview);
        numberInput = (EditText) findViewById(R.id.et_num);
        lastText = (TextView) findViewById(R.id.tv_last);
        nowText = (TextView) findViewById(R.id.tv_now);
        sendButton = (TextView) findViewById(R.id.tv_send);
        zhangText = (TextView) findViewById(R.id.tv_zhang);
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    private void setupViews() {
        // watch the typed count
        numberInput.addTextChangedListener(new NumberWatcher());

        // layout manager
        ticketList.setLayoutManager(new LinearLayoutManager(context));

        // adapter and click listener
        ticketAdapter = new TicketAdapter(context, tickets);
        ticketAdapter.setListeners(ticketList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Coupons with no sends left cannot be selected.
                if (tickets.get(position).getSendmax() > 0)
                    selectTicket(tickets.get(position));
            }
        });
        ticketList.setAdapter(ticketAdapter);

        // request for data
        startSpin();
        new CouponListRequest() {
            @Override
            public void onResult(boolean result, String message, List<TicketBean> couponBeen) {
                // The spinner stops whatever the outcome.
                progressImage.setVisibility(View.GONE);
                progressImage.clearAnimation();
                if (spinAnim != null) spinAnim.cancel();
                if (result) {
                    if (couponBeen != null && couponBeen.size() > 0) {
                        // The count field becomes focusable only once there are coupons to send.
                        numberInput.setFocusable(true);
                        numberInput.setFocusableInTouchMode(true);
                        numberInput.requestFocus();
                        tickets.addAll(couponBeen);
                        // Only a usable first coupon is selected, and selectTicket also refreshes
                        // the list; otherwise the list is refreshed alone.
                        if (couponBeen.get(0).getSendmax() > 0) {
                            selectTicket(couponBeen.get(0));
                        } else {
                            ticketAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed load closes the dialog and shows the server message.
                    dismiss();
                    DarkToastUtil.showToast(context, message);
                }
            }
        }.loadCoupons(anchorId + "");

        // click listeners
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setLiveInfo(LiveBean liveInfo, PlayInfoView playInfoView) {
        this.liveInfo = liveInfo;
        this.playInfo = playInfoView;
    }

    // for number selection
    private void selectTicket(TicketBean ticket) {
        if (tickets == null || tickets.size() == 0) return;

        for (int i = 0; i < tickets.size(); i ++) {
            // Selection matches by type, so every coupon sharing the chosen type is marked
            // selected.
            if (tickets.get(i).getType() == ticket.getType()) {
                tickets.get(i).setSelected(true);
            } else {
                tickets.get(i).setSelected(false);
            }
        }
        ticketAdapter.notifyDataSetChanged();

        // update related info
        selectedTicket = ticket;
        lastText.setText(String.format("%s%s%s", "剩余", ticket.getSendmax(), "张"));
        // Clearing the count runs the watcher's empty branch, which disables send until a new
        // count is typed.
        numberInput.setText("");
        nowText.setText("");
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // The button is selected only while the watcher sees a non-zero count, so taps without
            // a count or without a chosen coupon are ignored.
            if (!sendButton.isSelected() || selectedTicket == null) return;

            if ("".equals(numberInput.getText().toString())) {
                DarkToastUtil.showToast(context, "请输入红包数量");
            } else if (Integer.valueOf(numberInput.getText().toString()) > playInfo.getOnLineNum() + 1L) {
                DarkToastUtil.showToast(context, "发送数量不能大于当前观看人数");
            } else if (Integer.valueOf(numberInput.getText().toString()) > selectedTicket.getSendmax()) {
                DarkToastUtil.showToast(context, "发送数量不能大余剩余数量");
            } else {
                // The dialog closes before the request, so the outcome is surfaced only as a toast
                // on failure.
                dismiss();
                new GiftBuyRequest() {
                    @Override
                    public void onResult(boolean result, String message, GiftBean giftBean) {
                        super.onResult(result, message, giftBean);

                        if (!result) DarkToastUtil.showToast(context, message);
                    }
                }.buyGiftWithCoupon(selectedTicket.getGiftid() + "",
                        MemberBean.getInstance().getMemberid() + "",
                        liveInfo.getScid(),
                        "1",
                        numberInput.getText().toString(),
                        selectedTicket.getType() + "");
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private void startSpin() {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(progressImage, "rotation", 0, 360);
        rotateAnim.setDuration(800).setRepeatCount(-1);
        rotateAnim.start();
        // Kept so both the load callback and dismiss can cancel the rotation.
        spinAnim = rotateAnim;
    }

    @Override public void show() {
        super.show();

        TicketDialogState.isShowing = true;
    }

    @Override public void dismiss() {
        super.dismiss();
        if (spinAnim != null) spinAnim.cancel();

        TicketDialogState.isShowing = false;

        EventBus.getDefault().post(new EventBusBean(1365, ""));
    }

    class NumberWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if ("".equals(editable.toString())) {
                nowText.setText("");
                sendButton.setSelected(false);
                zhangText.setVisibility(View.INVISIBLE);
            } else if ("0".equals(editable.toString())) {
                // Only the exact text "0" is rejected; clearing it re-enters this method through
                // the empty branch.
                numberInput.setText("");
                nowText.setText("");
                zhangText.setVisibility(View.INVISIBLE);
                DarkToastUtil.showToast(context, "第一位数不能为0");
                sendButton.setSelected(false);
            }else {
                // Any other text is echoed into nowText and enables the send button.
                nowText.setText(editable.toString());
                sendButton.setSelected(true);
                zhangText.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * A full-width sheet at the bottom of the screen offers two bags, and each one opens a follow-up
 * dialog. The caller passes the gift, live data, play view, room id and an optional red packet
 * dialog through setData before the user taps. onCreate inflates the layout, finds the two text
 * views and sends their clicks to onClick. A coin tap shows the red packet dialog with the stored
 * gift and the live's scid. A ticket tap builds a new ticket dialog for the room. Either tap also
 * reports an analytics event, and any click dismisses this sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.publish.R;

public class BagSelectDialog extends Dialog implements View.OnClickListener {
    private TicketSendDialog ticketDialog;
    private SendRedDialog redPacketDialog;

    private GiftBean gift;
    private LiveBean live;
    private PlayInfoView playInfoView;
    private long roomId;

    private TextView coinView;    //金币背包
    private TextView ticketView;  //票背包

    private Context context;

    public BagSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_selectred);
        setupWindow();
        setCanceledOnTouchOutside(true);
        bindViews();
        initExtras();
        bindClicks();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_coin) {
            showRedPacket(gift);
            PublishUmengReporter.reportEvent(context, "publish_goldbag", "publish_goldbag");
        } else if (v.getId() == R.id.tv_ticket) {
            showTicketDialog();
            PublishUmengReporter.reportEvent(context, "publish_ticketbag", "publish_ticketbag");
        }
        // This runs after the chosen follow-up dialog has been shown, so the selector closes while
        // the new dialog stays on screen.
        dismiss();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // The width is the display width in pixels. With bottom gravity, the sheet spans the whole
        // bottom edge of the screen.
        wmlp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(wmlp);
    }

    private void bindViews() {
        coinView = (TextView) findViewById(R.id.tv_coin);
        ticketView = (TextView) findViewById(R.id.tv_ticket);
    }

    private void initExtras() {
    }

    /**
     * These values are read only when an entry is tapped. live must be set before a coin tap,
     * because its scid is read then, and roomId is handed to every new ticket dialog.
     */
    public void setData(SendRedDialog redDialog, GiftBean giftBean, LiveBean liveBean, PlayInfoView playInfo, long roomid) {
        redPacketDialog = redDialog;
        gift = giftBean;
        live = liveBean;
        playInfoView = playInfo;
        roomId = roomid;
    }

    private void bindClicks() {
        coinView.setOnClickListener(this);
        ticketView.setOnClickListener(this);
    }

    private void showRedPacket(GiftBean giftBean) {
        // A dialog handed in through setData is reused. Otherwise one is created on the first coin
        // tap and kept for later taps.
        if (redPacketDialog == null)
            redPacketDialog = new SendRedDialog(context, R.style.tips_dialog_trans);
        // show comes before setGift. The red packet dialog binds its views in onCreate, which the
        // first show triggers, and setGift writes into one of those views.
        redPacketDialog.show();
        redPacketDialog.setGift(giftBean);
        redPacketDialog.setScid(live.getScid());
    }

    private void showTicketDialog() {
        // A new ticket dialog is built on every tap, unlike the red packet dialog. show again
        // comes before the data is passed in.
        ticketDialog = new TicketSendDialog(context, R.style.tips_dialog_trans, roomId);
        ticketDialog.show();
        ticketDialog.setLiveInfo(live, playInfoView);
    }
}

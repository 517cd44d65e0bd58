/*
 * A dialog that shows a gift's coin price and buys one of that gift for the current live when send
 * is tapped. The caller shows it first and then sets the gift and scid, because the price view is
 * bound only in onCreate. Sending starts a purchase request and dismisses at once. The request's
 * callback records a game-analytics purchase on success or shows the server message on failure.
 * show and dismiss also set a shared showing flag, and every dismiss posts an event with code 1365
 * on the default EventBus.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.game.UMGameAgent;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.publish.R;
import org.greenrobot.eventbus.EventBus;

public class SendRedDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeButton;
    private TextView redNumView;
    private Button sendButton;

    private GiftBean gift;
    private String scid;

    public SendRedDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sendred_dialog);
        bindViews();
        initExtras();
        bindClicks();
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.btn_close);
        redNumView = (TextView) findViewById(R.id.tv_rednum);
        sendButton = (Button) findViewById(R.id.btn_sendred);
        // The button is marked selected when bound, and nothing here changes it.
        sendButton.setSelected(true);
    }

    private void initExtras() {

    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
        // This needs the views bound, so it must run after the first show. The price is shown as
        // the plain number from getGoldcoin.
        redNumView.setText(gift.getGoldcoin() + "");
    }

    public void setScid(String scid) {
        // Passed to the purchase request as its third argument.
        this.scid = scid;
    }

    private void bindClicks() {
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_sendred) {
            sendRed();
            // Dismisses without waiting for the result. The result callback still uses this
            // dialog's context and stored gift.
            dismiss();
        }
    }

    private void sendRed() {
        new GiftBuyRequest() {
            @Override
            public void onResult(boolean success, String message, GiftBean bean) {
                // The superclass handler runs first, then this dialog's own handling.
                super.onResult(success, message, bean);

                if (success) {
                    // Records one unit bought at the gift's coin price.
                    UMGameAgent.buy(gift.getName(), 1, gift.getGoldcoin());
                } else {
                    DarkToastUtil.showToast(context, message);
                }
            }
        }.buyGift(gift.getGiftid() + "", MemberBean.getInstance().getMemberid() + "", scid, "1");
    }

    @Override
    public void show() {
        super.show();
        // The flag is set only after the superclass show has run.
        TicketDialogState.isShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TicketDialogState.isShowing = false;
        // Posted on every dismiss, both after a send and after a plain close.
        EventBusBean bus = new EventBusBean(1365, "");
        EventBus.getDefault().post(bus);
    }
}

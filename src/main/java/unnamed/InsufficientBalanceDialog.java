package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import tv.garvoza.play.R;

/**
 * 金币不足时的提示，可去充值.
 */
public class InsufficientBalanceDialog extends Dialog implements View.OnClickListener {

    public InsufficientBalanceDialog(Context context) {
        super(context, R.style.tips_dialog_trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_insufficient_balance);
        findViewById(R.id.balance_recharge).setOnClickListener(this);
        findViewById(R.id.balance_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.balance_recharge) {
            new ProfileNavigator().open(getContext());
        }
        dismiss();
    }
}

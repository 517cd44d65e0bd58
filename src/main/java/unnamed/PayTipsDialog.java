package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;

/**
 * 充值结果的提示：成功时只有确定，失败时可重试（交给 RetryListener）.
 */
public class PayTipsDialog extends Dialog implements View.OnClickListener {

    public interface RetryListener {
        void onRetry();
    }

    private boolean success;
    private String subText;
    private RetryListener listener;

    public PayTipsDialog(Context context, boolean success) {
        super(context, R.style.tips_dialog_trans);
        this.success = success;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_tips);
        ((TextView) findViewById(R.id.pay_tips_title)).setText(success ? R.string.pay_tips_success : R.string.pay_tips_failed);
        ((TextView) findViewById(R.id.pay_tips_sub)).setText(subText);
        findViewById(R.id.pay_tips_retry).setVisibility(success ? View.GONE : View.VISIBLE);
        findViewById(R.id.pay_tips_retry).setOnClickListener(this);
        findViewById(R.id.pay_tips_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.pay_tips_retry && listener != null) {
            listener.onRetry();
        }
    }
}

package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 确认对话框：一句提示和取消、确定两个按钮，按钮的处理交给子类.
 */
public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageText;
    private String message;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        messageText = (TextView) findViewById(R.id.confirm_message);
        findViewById(R.id.confirm_ok).setOnClickListener(this);
        findViewById(R.id.confirm_cancel).setOnClickListener(this);
        if (message != null) {
            messageText.setText(message);
        }
    }

    /**
     * show() 之前或之后都可调用.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_ok) {
            onConfirm();
        } else {
            onCancel();
        }
    }

    public abstract void onConfirm();

    public abstract void onCancel();
}

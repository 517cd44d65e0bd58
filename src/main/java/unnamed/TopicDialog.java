package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.huangka.R;

/**
 * 话题提示弹窗: 一行提示和一个确认按钮, 点击确认交给监听并关闭
 */
public class TopicDialog extends Dialog {

    private TextView titleView;
    private View.OnClickListener listener;

    public TopicDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_topic);
        titleView = (TextView) findViewById(R.id.topic_dialog_title);
        Button confirmButton = (Button) findViewById(R.id.topic_dialog_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}

package tv.garvoza.play.view.media;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.BaseDialogView;

/**
 * 直播间的消息弹层：显示一条消息的发送者和内容，点外面或确定关闭.
 */
public class MessageDialog extends BaseDialogView {

    private View panel;
    private TextView nameText;
    private TextView contentText;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_live_message, this);
        panel = findViewById(R.id.message_panel);
        nameText = (TextView) findViewById(R.id.message_name);
        contentText = (TextView) findViewById(R.id.message_content);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.message_ok).setOnClickListener(close);
        setOnClickListener(close);
    }

    public void setMsg(MsgBean msg) {
        nameText.setText(msg.getNickname());
        contentText.setText(msg.getContent());
    }

    @Override
    protected Animator getEnterAnim() {
        return ObjectAnimator.ofFloat(null, ALPHA, 0f, 1f).setDuration(300);
    }

    @Override
    protected Object getEnterAnimView() {
        return panel;
    }

    @Override
    protected Animator getExitAnim() {
        return ObjectAnimator.ofFloat(null, ALPHA, 1f, 0f).setDuration(300);
    }

    @Override
    protected Object getExitAnimView() {
        return panel;
    }
}

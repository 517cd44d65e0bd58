package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 观众被主播拉黑后的提示，点“知道了”关闭
 */
public class BlackTipDialog extends Dialog {

    public BlackTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black_tip);
        ((TextView) findViewById(R.id.black_tip_text)).setText("你已被主播拉黑，不能发言和送礼");
        findViewById(R.id.black_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

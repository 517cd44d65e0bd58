package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.huangka.R;

/**
 * 提示弹窗: 一行标题配一个图标, 或配一个转圈进度 (setupProgress)
 */
public class TipDialog extends Dialog {

    private ImageView iconView;
    private ProgressBar progressView;
    private TextView titleView;

    public TipDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        iconView = (ImageView) findViewById(R.id.tip_icon);
        progressView = (ProgressBar) findViewById(R.id.tip_progress);
        titleView = (TextView) findViewById(R.id.tip_title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setIcon(int resId) {
        progressView.setVisibility(View.GONE);
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setupProgress() {
        iconView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 页面已结束时不显示
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }
}

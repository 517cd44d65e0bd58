package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.huangka.R;

/**
 * 底部选项弹窗: 每个选项一行, 可选一行取消; 点击选项回调其序号, 由回调决定是否关闭
 */
public class ActionSheetDialog extends Dialog {

    public interface OnActionItemClickListener {
        void onItemClick(Dialog dialog, View view, int which);
    }

    public ActionSheetDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class ActionSheetBuilder {

        private final Context context;
        private String[] items = new String[0];
        private String cancelText;
        private int option = -1;
        private OnActionItemClickListener listener;

        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setItems(String... items) {
            this.items = items;
            return this;
        }

        public ActionSheetBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 弹窗窗口的 systemUiVisibility, 全屏页面上保持其状态栏设置
         */
        public ActionSheetBuilder setOption(int option) {
            this.option = option;
            return this;
        }

        public ActionSheetBuilder setOnItemClickListener(OnActionItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView itemView = createRow(items[i]);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(dialog, v, which);
                        }
                    }
                });
                content.addView(itemView);
            }
            if (cancelText != null) {
                TextView cancelView = createRow(cancelText);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                content.addView(cancelView);
            }
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (option != -1) {
                window.getDecorView().setSystemUiVisibility(option);
            }
            return dialog;
        }

        private TextView createRow(String text) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(Gravity.CENTER);
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
            return row;
        }
    }
}

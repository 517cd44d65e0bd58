/*
 * A confirmation dialog with a title and two buttons. Its layout and bindings are set up in the
 * constructor, so the setters work before show. Either button first dismisses the dialog and then
 * calls the matching listener method. showOkButton shows both buttons with new ok text, while
 * showOkOnly hides the close button and sets the ok text. Both of them ignore empty text.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.garvoza.publish.R;

public class EndLiveDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private Button closeButton;
    private Button okButton;
    private EndLiveDialog.DialogListener listener;

    public EndLiveDialog(Context context) {
        super(context, R.style.dialog);
        // Setup runs in the constructor instead of onCreate, so setTitle and the button setters
        // can be called right after construction.
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        // Hides the status bar while the dialog shows.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Immersive mode is applied to this dialog's own window.
        StatusBarHelper.of(window).enterImmersiveMode();
        setContentView(R.layout.dialog_end_live);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tag1);
        closeButton = (Button) findViewById(R.id.close_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's existing text unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void showOkButton(String okText) {
        if (!TextUtils.isEmpty(okText)) {
            closeButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
        }
    }

    public void showOkOnly(String okText) {
        if (!TextUtils.isEmpty(okText)) {
            // The ok button's visibility is left as it is, so it shows only if the layout or an
            // earlier showOkButton made it visible.
            closeButton.setVisibility(View.GONE);
            okButton.setText(okText);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is already dismissed when the listener runs. setListener must be called
        // before either button can be clicked.
        dismiss();
        if (view.getId() == R.id.close_btn) {
            listener.onCloseClick();
        } else if (view.getId() == R.id.ok_btn) {
            listener.onOkClick();
        }
    }

    public void setListener(EndLiveDialog.DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onCloseClick();

        void onOkClick();
    }
}

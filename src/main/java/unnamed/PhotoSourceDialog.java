/*
 * Shows a full-width dialog with three text options and forwards any tap to one external listener
 * before closing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.huangka.R;

public class PhotoSourceDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView resetCaptureView;
    private TextView resetAlbumView;
    private TextView removeCancelView;

    private View.OnClickListener clickListener;

    private String tagString;
    private Object tagObject;

    /**
     * May be left unset; taps then only close the dialog.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public PhotoSourceDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectico_dialog);
        resetCaptureView = (TextView) this.findViewById(R.id.reset_capture);
        resetCaptureView.setOnClickListener(this);
        resetAlbumView = (TextView) this.findViewById(R.id.reset_abum);
        resetAlbumView.setOnClickListener(this);
        removeCancelView = (TextView) this.findViewById(R.id.remove_cancel);
        removeCancelView.setOnClickListener(this);
        // Runs after setContentView, so the window spans the full screen width with the height of
        // its content.
        setFullWidth();
    }

    public void showAtGravity(int gravity) {
        // The gravity is set on the window before show, for example Gravity.BOTTOM to place the
        // options at the bottom.
        getWindow().setGravity(gravity);
        show();
    }

    public void setFullWidth() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // tagObject takes precedence; otherwise tagString is stored as the clicked view's tag,
            // so the listener can read it along with the view id.
            if (tagObject == null)
                v.setTag(tagString);
            else
                v.setTag(tagObject);
            clickListener.onClick(v);
        }
        // Every tap closes the dialog, whether or not a listener is set.
        dismiss();
    }
}

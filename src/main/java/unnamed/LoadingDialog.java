/*
 * A title-less progress dialog on a transparent background that shows a message, a progress string
 * and a spinning image. create() stores the newest dialog in a static slot. show() displays the
 * dialog and starts a 2-second linear spin only when the owning activity is not finishing;
 * otherwise it clears the slot. dismiss() clears the slot only while it still points at this
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.zprogresshud.R;

public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;
    private Context context;

    private TextView messageText;
    private TextView progressText;
    private ImageView spinner;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are ignored, but the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
        this.context = context;
        setContentView(com.yixia.xiaokaxiu.publishlivelibrary.R.layout.view_progress);
        this.messageText = ((TextView) this.findViewById(R.id.text_message));
        this.progressText = ((TextView) this.findViewById(R.id.text_progress));
        this.spinner = ((ImageView) this.findViewById(R.id.image_progress_spinner));
        // Keeps the screen on while the spinner is visible.
        this.spinner.setKeepScreenOn(true);
    }

    /**
     * Creates the dialog kept in the static instance, which show() clears on a finishing activity
     * and dismiss() clears.
     */
    public static LoadingDialog create(Context context) {
        instance = new LoadingDialog(context);
        return instance;
    }

    public void setMessage(final String message) {
        this.messageText.setText(message);
    }

    public void setProgress(final String progress) {
        this.progressText.setText(progress);
    }

    @Override
    public void show() {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        if(!((Activity)context).isFinishing()) {
            super.show();
            Animation localAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.red_progress);
            localAnimation.setDuration(2000L);
            localAnimation.setInterpolator(new LinearInterpolator());
            this.spinner.startAnimation(localAnimation);
        } else {
            instance = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A later create() may have replaced the slot, so dismissing an older dialog must not
        // clear the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        this.spinner.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}

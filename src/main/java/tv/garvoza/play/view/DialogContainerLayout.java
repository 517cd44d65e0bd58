/*
 * A FrameLayout that stacks dialog views as its children, with the newest dialog on top.
 * showMessage attaches a MessageDialog that removes itself from the container when it is
 * dismissed. dismissTopDialog closes only the last-added child. The addView and removeView
 * overrides keep a dim dialog background while any child other than a SendGiftsView is attached,
 * while removeViewAt and removeAllViews clear that background outright.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.media.MessageDialog;

import unnamed.AnimUtil;

/**
 * @des dialog容器
 */
public class DialogContainerLayout extends FrameLayout {

    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 弹出消息对话框
     *
     * @param msgBean
     */
    public void showMessage(MsgBean msgBean) {
        // A new MessageDialog is created on each call, so several messages can be stacked, and the
        // newest one is what dismissTopDialog closes.
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMsg(msgBean);
        // Removal goes through the removeView override, so the dim background is dropped once no
        // child that needs it is left.
        dialog.setDialogListener(new BaseDialogView.DismissListener() {
            @Override
            public void onDismiss() {
                removeView(dialog);
            }
        });
        // The dialog is attached before show() through the one-argument addView override, which
        // sets the dim background for any child that is not a SendGiftsView.
        addView(dialog);
        dialog.show();
    }

    /**
     * Counts every child, including a SendGiftsView and children that are hidden.
     */
    public boolean hasDialogs() {
        return getChildCount() > 0;
    }

    /**
     * Returns true only when the child at the highest index is a BaseDialogView or an
     * AnchorOnLiveDialog and its close has been started; returns false for an empty container or
     * for any other child type.
     */
    public boolean dismissTopDialog() {
        if (!hasDialogs()) {
            return false;
        }
        View view = getChildAt(getChildCount() - 1);
        if (view instanceof BaseDialogView) {
            ((BaseDialogView) view).dismiss();
            return true;
        } else if (view instanceof AnchorOnLiveDialog) {
            // The anchor dialog is handed to AnimUtil together with this container and a 400 ms
            // duration.
            AnimUtil.fadeOutAndRemove(this, view, 400L);
            return true;
        }
        return false;
    }

    @Override
    public void addView(View child) {
        // A SendGiftsView that is added alone leaves the current background unchanged.
        super.addView(child);
        if (!(child instanceof SendGiftsView)) {
            setBackgroundResource(R.drawable.shape_bg_dialog);
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (!(child instanceof SendGiftsView)) {
            setBackgroundResource(R.drawable.shape_bg_dialog);
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // The background is cleared once no remaining child needs the dim background.
        if (!hasDimmedChild()) {
            setBackgroundResource(0);
        }
    }

    /**
     * For example, with a SendGiftsView and a MessageDialog attached, removing the MessageDialog
     * leaves only the SendGiftsView, so this returns false and the background is cleared.
     */
    private boolean hasDimmedChild() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof SendGiftsView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeViewAt(int index) {
        // Unlike removeView, this clears the background without checking the remaining children.
        super.removeViewAt(index);
        setBackgroundResource(0);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        setBackgroundResource(0);
    }

    /**
     * INVISIBLE and GONE both count as hidden, and an empty container returns true.
     */
    public boolean isAllHidden() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}

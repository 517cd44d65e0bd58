package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 性别选择：男 / 女
 */
public class SexPickerPopup extends WheelPickerPopup {
    private OnSexSelectListener listener;

    public SexPickerPopup(Activity activity, OnSexSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * "男" or "女", the text the profile page shows and sends on.
     */
    public String getSelectedSex() {
        return getSelectedText();
    }

    @Override
    protected ArrayList<String> buildChoices() {
        ArrayList<String> sexes = new ArrayList<String>();
        sexes.add("男");
        sexes.add("女");
        return sexes;
    }

    @Override
    protected void onSure(String text) {
        listener.onSexSelected(text);
    }

    public interface OnSexSelectListener {
        void onSexSelected(String sex);
    }
}

package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 职业选择
 */
public class VocationPickerPopup extends WheelPickerPopup {
    private OnVocationSelectListener listener;

    public VocationPickerPopup(Activity activity, OnVocationSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    public String getSelectedVocation() {
        return getSelectedText();
    }

    @Override
    protected ArrayList<String> buildChoices() {
        ArrayList<String> vocations = new ArrayList<String>();
        vocations.add("学生");
        vocations.add("互联网");
        vocations.add("金融");
        vocations.add("教育");
        vocations.add("医疗");
        vocations.add("媒体");
        vocations.add("艺术");
        vocations.add("服务业");
        vocations.add("自由职业");
        vocations.add("其他");
        return vocations;
    }

    @Override
    protected void onSure(String text) {
        listener.onVocationSelected(text);
    }

    public interface OnVocationSelectListener {
        void onVocationSelected(String vocation);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.view.WheelView;

import java.util.ArrayList;

/**
 * Single-wheel picker on view_sex_popwindow. Subclasses give the choices and receive the text
 * shown on the wheel when "sure" is tapped.
 */
public abstract class WheelPickerPopup extends PopupWindow implements OnClickListener {
    private View contentView;
    private WheelView wheelView;

    public WheelPickerPopup(Activity activity) {
        super(activity);
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.view_sex_popwindow, null);
        wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
        wheelView.setData(buildChoices());
        wheelView.setDefault(0);

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        TextView sureButton = (TextView) contentView.findViewById(R.id.sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when a tap ends above the picker panel
                int height = contentView.findViewById(R.id.layout_pop).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                return true;
            }
        });
    }

    protected String getSelectedText() {
        return wheelView.getSelectedText();
    }

    /**
     * The choices in wheel order; the first one is the default.
     */
    protected abstract ArrayList<String> buildChoices();

    protected abstract void onSure(String text);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                onSure(getSelectedText());
                dismiss();
                break;
        }
    }
}

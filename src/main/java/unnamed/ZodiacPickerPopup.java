/*
 * Shows a single wheel of twelve fixed sign names in a focusable bottom popup and passes the
 * selected name to a listener on confirm. The constructor fills the wheel and sets its default,
 * wires the cancel and confirm buttons, and dismisses the popup when a tap is released above the
 * picker panel.
 */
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

public class ZodiacPickerPopup extends PopupWindow implements OnClickListener {
    private Activity activity;
    private View contentView;
    private TextView cancelButton;
    private TextView sureButton;

    private OnZodiacSelectListener listener;
    
    private WheelView wheelView;
    
    public ZodiacPickerPopup(Activity activity, final OnZodiacSelectListener listener) {
        super(activity);
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.view_sex_popwindow, null);
        wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
        
        wheelView.setData(buildSigns());
        // The wheel starts on the first entry of buildSigns.
        wheelView.setDefault(0);
        Logger.debug("jdoe", "mDatas------------------" + wheelView);


        this.listener = listener;

        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        sureButton = (TextView) contentView.findViewById(R.id.sure);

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
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event keeps ACTION_DOWN consumed, so the matching
                // ACTION_UP is delivered here.
                return true;
            }
        });
    }
    

	
    /**
     * Returns the wheel's current text unchanged, for example the first sign when the user never
     * scrolls.
     */
    public String getSelectedSign() {
    	Logger.debug("jdoe", "mWheelView.getSelectedText()"+wheelView.getSelectedText());
        return wheelView.getSelectedText();
    }
    
    /**
     * Builds a new list on each call in a fixed order, with index 0 as the wheel's default.
     */
    private ArrayList<String> buildSigns() {
		ArrayList<String> signs = new ArrayList<String>();
		signs.add("摩羯座");
		signs.add("水瓶座");
		signs.add("双鱼座");
		signs.add("白羊座");
		signs.add("金牛座");
		signs.add("双子座");
		signs.add("巨蟹座");
		signs.add("狮子座");
		signs.add("处女座");
		signs.add("天秤座");
		signs.add("天蝎座");
		signs.add("射手座");
		return signs;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The listener must be non-null; it receives the name before the popup closes.
                listener.onZodiacSelected(getSelectedSign());
                dismiss();
                break;
        }
    }

    /**
     * Receives the selected sign name when the confirm button is tapped.
     */
    public interface OnZodiacSelectListener {
        void onZodiacSelected(String result);
    }
}

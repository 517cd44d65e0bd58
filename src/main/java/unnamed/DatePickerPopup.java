/*
 * Shows a three-wheel year, month and day picker in a focusable bottom popup and reports the
 * chosen date as a zero-padded string. Each wheel starts on the first entry of its list. The month
 * and year listeners rebuild the day wheel so its length matches the month, applying the Gregorian
 * leap-year rule for February. Confirming passes getSelectedDate to the listener and dismisses the
 * popup.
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

public class DatePickerPopup extends PopupWindow implements OnClickListener {
    private Activity activity;
    private View contentView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView cancelButton;
    private TextView sureButton;

    private OnDateSelectListener listener;

    public DatePickerPopup(Activity activity, final OnDateSelectListener listener) {
        super(activity);
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.view_data_popwindow, null);
        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);

        this.listener = listener;
        yearWheel.setData(buildYears());
        monthWheel.setData(buildMonths());
        dayWheel.setData(buildDays31());
        // Index 0 means the picker opens on 2020, month 1 and day 1, which is why the day wheel
        // starts with 31 entries.
        yearWheel.setDefault(0);
        monthWheel.setDefault(0);
        dayWheel.setDefault(0);
        yearWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelecting(int id, String text) {
            }

            @Override
            public void onSelected(int id, String text) {
               // The day list depends on the year only in February, so for other months it is left
               // untouched. Months are compared as unpadded strings such as "2".
               if(monthWheel.getSelectedText().equals("2")){
            	   int parseInt = Integer.parseInt(text);
            	   
            	   // A year is a leap year when it divides by 4 but not by 100, or when it divides
            	   // by 400: 2016 and 2000 give 29 days, 1900 gives 28.
            	   if((parseInt%4==0&&parseInt%100!=0)||(parseInt%400==0)){
            		   Logger.info("MM", "闰年");
            		   dayWheel.setData(buildDays29());
            		   dayWheel.setDefault(0);
            	   }else{
            		   dayWheel.setData(buildDays28());
            		   dayWheel.setDefault(0);
            	   }
               }
            }
        });
        monthWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelecting(int id, String text) {
            }

            @Override
            public void onSelected(int id, String text) {
            	// The year is parsed whatever the month, so the year wheel's text must always be a
            	// number.
            	int year = Integer.parseInt(yearWheel.getSelectedText());
            	Logger.info("MM", "year="+year);
            	Logger.info("MM", "Month="+text);
            	
    			// Every month change rebuilds the day list and resets it to day 1, so a previously
    			// chosen day is not kept. For example, switching to 4 gives 30 days, and switching
    			// to 2 in 2020 gives 29.
    			if(text.equals("1")||text.equals("3")||text.equals("5")
    					||text.equals("7")||text.equals("8")||text.equals("10")||text.equals("12")){
    				Logger.info("MM", "31");
    				dayWheel.setData(buildDays31());
    				dayWheel.setDefault(0);
    			}else{
    				if(text.equals("2")){
    					Logger.info("MM", "2");
    					
    					if((year%4==0&&year%100!=0)||(year%400==0)){
    						Logger.info("MM", "闰年");
    						if(text.equals("2")){
    							dayWheel.setData(buildDays29());
                				dayWheel.setDefault(0);
    						}
    					}else{
    						if(text.equals("2")){
    							dayWheel.setData(buildDays28());
    							dayWheel.setDefault(0);
    						}
    					}
    				}else{
    					Logger.info("MM", "30");
    					dayWheel.setData(buildDays30());
    					dayWheel.setDefault(0);
    				}
    			}
                
            }
        });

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
                return true;
            }
        });
    }

    /**
     * Counts down from 2020 to 1770 inclusive, 251 entries, so the newest year sits at index 0.
     */
    private ArrayList<String> buildYears() {
        ArrayList<String> years = new ArrayList<>();
        for (int i = 2020; i > 1769; i--) {
            years.add(String.valueOf(i));
        }
        return years;
    }

    private ArrayList<String> buildMonths() {
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        return months;
    }

    /**
     * The buildDays methods differ only in their bound, giving 31, 30, 29 and 28 entries, each
     * starting at 1.
     */
    private ArrayList<String> buildDays31() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }
    
    private ArrayList<String> buildDays30() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i < 31; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }
    
    private ArrayList<String> buildDays29() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }
    
    private ArrayList<String> buildDays28() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i < 29; i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }

    public String getSelectedDate() {
    	// Single-digit values get a leading zero: year 2020, month 3 and day 7 give "2020-03-07",
    	// while month 11 stays as it is.
    	String month = monthWheel.getSelectedText().length()>=2 ? monthWheel.getSelectedText():"0" + monthWheel.getSelectedText();
    	String day = dayWheel.getSelectedText().length()>=2 ? dayWheel.getSelectedText():"0" + dayWheel.getSelectedText();
    	
    	return yearWheel.getSelectedText() + "-" + month + "-" + day;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The listener is called before dismissing, so it must be set.
                listener.onDateSelected(getSelectedDate());
                dismiss();
                break;
        }
    }

    /**
     * Receives the year-month-day string when the confirm button is tapped.
     */
    public interface OnDateSelectListener {
        void onDateSelected(String result);
    }
}

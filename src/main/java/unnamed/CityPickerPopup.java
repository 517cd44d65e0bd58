/*
 * Shows a two-wheel province and city picker in a focusable bottom popup and reports the choice as
 * one string. During construction, province data is parsed from a bundled XML asset and the
 * province wheel is filled with the names. Picking a province refills the city wheel from that
 * province's city list. Confirming builds the result through getSelectedAddress and hands it to
 * the listener before the popup is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.ProvinceModel;
import com.yixia.xiaokaxiu.view.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CityPickerPopup extends PopupWindow implements OnClickListener {
    private Activity activity;
    private View contentView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private TextView cancelButton;
    private TextView sureButton;

    private OnCitySelectListener listener;
    /**
     * Set only when the user settles the province wheel. Until then it stays null, so
     * getSelectedAddress falls back to the wheel's current text.
     */
    private String selectedProvince;
    
    //抓取数据使用
    private ArrayList<ProvinceModel> provinces = null;
    /**
     * Filled in the same order as provinces, so a wheel index maps straight back to a
     * ProvinceModel.
     */
    private ArrayList<String> provinceNames = new ArrayList<String>();
    private ArrayList<String> cityNames = new ArrayList<String>();

    public CityPickerPopup(final Activity activity, final OnCitySelectListener listener) {
        super(activity);
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.view_city_popwindow, null);
        provinceWheel = (WheelView) contentView.findViewById(R.id.province);
        cityWheel = (WheelView) contentView.findViewById(R.id.city);
        
      //加载省份城市
        loadProvinceData(); 

        this.listener = listener;
        provinceWheel.setData(provinceNames);
         
         // Index 0 is read right after loading, so the asset must yield at least one province.
         // Both wheels start on the first province and its first city.
         cityWheel.setData(provinces.get(0).getCityList());
         provinceWheel.setDefault(0);
         cityWheel.setDefault(0);

        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {

            @Override
            public void onSelecting(int id, String text) {

            }

            @Override
            public void onSelected(int id, String text) {
                selectedProvince = text;
                // The wheel index is used directly as an index into provinces, which relies on
                // provinceNames keeping that list's order. The city wheel is then reset to its
                // first entry and redrawn.
                cityWheel.setData(provinces.get(id).getCityList());
                cityWheel.setDefault(0);
                cityWheel.refresh();
            }
        });
        
        cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void onSelecting(int id, String text) {
			}

			@Override
			public void onSelected(int id, String text) {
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
                // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
    }

    /**
     * Clears provinces, parses the asset with ProvinceXmlHandler, then appends each province name
     * and every city name to the name lists. Any failure, errors included, is only printed, which
     * leaves provinces null if parsing did not finish. The name lists are never cleared, so
     * calling this again would append duplicates.
     */
    protected void loadProvinceData() {
		provinces = null;
		AssetManager asset = activity.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			ProvinceXmlHandler dh = new ProvinceXmlHandler();
			parser.parse(input, dh);
			input.close();
			// 获取解析出来的数据
			provinces = dh.getProvinces();
			
			for (int i = 0; i < provinces.size(); i++) {
				
				provinceNames.add(provinces.get(i).getName());
				List<String> list = provinces.get(i).getCityList();
				String [] str = new String[list.size()];
				for (int j = 0; j < list.size(); j++) {
					cityNames.add(list.get(j));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    public String getSelectedAddress() {
        // Example: after the user settles province P with city C on the other wheel, the result is
        // "P-C".
        return (TextUtils.isEmpty(selectedProvince) ? provinceWheel.getSelectedText() : selectedProvince)
                + "-" + cityWheel.getSelectedText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The listener is called before dismissing, so it must be non-null.
                listener.onCitySelected(getSelectedAddress());
                dismiss();
                break;
        }
    }

    /**
     * Receives the province-city string from getSelectedAddress when the confirm button is tapped.
     */
    public interface OnCitySelectListener {
        void onCitySelected(String result);
    }
}

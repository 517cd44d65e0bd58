/*
 * Maps the device's default locale country to a dialing code by scanning the CountryCodes string
 * array, and falls back to "86" when no entry matches.
 */
package unnamed;

import android.content.Context;

import com.yixia.xiaokaxiu.publishlivelibrary.R;

import java.util.Locale;

public class CountryCodeHelper{

	public static String getCountryCode(Context context){
		String countryCode = Locale.getDefault().getCountry();
		String[] lst = context.getResources().getStringArray(R.array.CountryCodes);
		for (int i=0; i<lst.length; ++i) {
			// Each entry must contain a comma: an entry such as "86,CN" yields "86" when the
			// locale country is "CN".
			String[] country = lst[i].split(",");
			if (country[1].trim().equals(countryCode.trim())) {
				return country[0];
			}
		}
		//当地区码未知的时候 默认使用中国区号
		return "86";
	}
}

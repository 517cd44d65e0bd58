/*
 * Fetches the country code list and flattens the server's grouped JSON into one
 * List<ChooseCountryBean>. parseBody builds the ResponseBean by hand with org.json: it copies
 * result and msg, and when result is 1 it turns each group's list entries into beans tagged with
 * that group's sort value. buildQuery posts an empty parameter map and returns this.
 */
package unnamed;

import com.yixia.xkxlibrary.bean.ChooseCountryBean;
import com.yixia.xkxlibrary.bean.ChooseCountryListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;

public abstract class CountryCodeRequest extends ResponseRequest<List<ChooseCountryBean>> {

	@Override
	public String getApiPath() {
		return "/member/api/get_country_code";
	}
	
	@Override
	public void parseBody(String json) {
		response = new ResponseBean<List<ChooseCountryBean>>();
		ChooseCountryListBean countryListBean = new ChooseCountryListBean();
		try {
			JSONObject object = new JSONObject(json);
			response.setResult(object.optInt("result"));
			response.setMsg(object.optString("msg"));
			// Data is parsed only when result is 1 and a data key exists; otherwise data stays
			// null. optInt yields 0 when result is missing, which also skips parsing.
			if(response.getResult() == 1 && object.has("data")) {
				List<ChooseCountryBean> countryList = new ArrayList<>();
				// The list is attached before it is filled, so a JSONException partway through
				// leaves the entries parsed so far in the response.
				response.setData(countryList);
				JSONArray array = object.getJSONArray("data");
				for(int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// Groups without a list key are skipped. Each child takes its group's sort
					// value: a group with sort "A" and two countries gives two beans with sort
					// "A", in server order.
					if(obj.has("list")) {
						String sort = obj.optString("sort");
						JSONArray countryArray = obj.getJSONArray("list");
						for(int j = 0; j < countryArray.length(); j++) {
							JSONObject countryChildJson = countryArray.optJSONObject(j);
							ChooseCountryBean countryBean = new ChooseCountryBean();
							countryBean.setCode(countryChildJson.optString("code"));
							countryBean.setCountry(countryChildJson.optString("country"));
							countryBean.setSort(sort);
							countryList.add(countryBean);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public CountryCodeRequest buildQuery() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		post(paramsMap);
		return this;
	}
}

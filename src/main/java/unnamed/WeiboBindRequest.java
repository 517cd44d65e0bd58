/*
 * Binds a Weibo account to a member. On success it copies the binding details into the shared
 * MemberBean singleton and logs that instance in again. parseBody parses the body twice: Gson
 * fills response, then org.json reads result, data.bindinfo and msg straight from the same text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class WeiboBindRequest extends ResponseRequest<MemberBean>{
	@Override
	public String getApiPath() {
		return "/member/api/bind_member_open";
	}

	@Override
	public void parseBody(String body) {
		Type type=new TypeToken<ResponseBean<MemberBean>>(){}.getType();
		response=new Gson().fromJson(body, type);
		try {
			JSONObject json=new JSONObject(body);
			// result is read again with org.json and written over Gson's value; a missing key
			// makes getInt throw, which skips every later step.
			response.setResult(json.getInt("result"));
			if(response.getResult()==1){
				MemberBean bean=MemberBean.getInstance();
				bean.setCheck_weibo(1);
				// A missing data or bindinfo object makes getJSONObject throw; the catch prints
				// it, leaving check_weibo already set to 1 but the token fields unchanged.
				if(json.getJSONObject("data").getJSONObject("bindinfo").optInt("is_v",0)==1){
					bean.setCheck(1);
				}
				// Absent bindinfo fields fall back to 0 or "".
				bean.setWeibo_expiretime(json.getJSONObject("data").getJSONObject("bindinfo").optLong("expiretime",0));
				bean.setWeibo_openid(json.getJSONObject("data").getJSONObject("bindinfo").optString("openid",""));
				bean.setWeibo_refreshtoken(json.getJSONObject("data").getJSONObject("bindinfo").optString("refreshtoken",""));
				bean.setWeibo_token(json.getJSONObject("data").getJSONObject("bindinfo").optString("token",""));
				MemberBean.login(bean);
			}else{
				// Without a msg key, response keeps whatever message Gson parsed.
				if(json.has("msg")){
					response.setMsg(json.optString("msg","绑定微博失败"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void bindWeibo(String memberid,String openid,String token,String refreshtoken,String refreshtime){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberid", memberid);
		params.put("openid", openid);
		params.put("token", token);
		params.put("refreshtoken", refreshtoken);
		params.put("refreshtime", refreshtime);
		post(params);
    }
}

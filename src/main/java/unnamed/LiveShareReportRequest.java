/*
 * Reports a share attempt and ignores the reply. reportShare posts six form fields, while
 * parseBody and onResult are empty, so replies are neither parsed nor delivered. WeiboShareTask
 * constructs one directly after each status post.
 */
package unnamed;

import java.util.HashMap;

import tv.garvoza.base.bean.MemberBean;

public class LiveShareReportRequest extends ResponseRequest<MemberBean>{
	@Override
	public String getApiPath() {
		return "/live/api/share_live_report";
	}

	@Override
	public void parseBody(String body) {

	}

	@Override
	public void onResult(boolean isSuccess, String errorMessage, MemberBean data) {

	}

	public void reportShare(String type,String scid,String mid,String sharetype,String msg,String wid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("scid", scid);
		params.put("mid", mid);
		params.put("sharetype", sharetype);
		// The msg argument is sent under the "error" key.
		params.put("error", msg);
		params.put("wid", wid);
		post(params);
	}
}

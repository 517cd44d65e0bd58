/*
 * Fetches course data as a LiveBean for a scid and a buyer. loadCourseInfo posts both ids, and
 * preProcess logs the raw reply before parsing it into the inherited response field. getUrl
 * replaces the shared scheme with a test or dev prefix when the scheme contains one of those
 * words.
 */
package unnamed;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class CourseInfoRequest extends JsonRequest<LiveBean>{
    @Override
    public String getUrl() {
        String scheme=ApiRequest.scheme.contains("test")?"http://test.":(ApiRequest.scheme.contains("dev")?"http://dev.":ApiRequest.scheme);
        return String.format("%s%s%s", scheme, host, getApiPath());
    }

    @Override
    public String getApiPath() {
        return "/finance/course/query_via_scid";
    }

    @Override
    public void preProcess(String responseString) {
        Log.d("GetCourseInfoRequest",responseString);
        Type type=new TypeToken<ResponseBean<LiveBean>>(){}.getType();
        response=GSON.fromJson(responseString,type);
    }

    public void loadCourseInfo(String sCid, String buyerId) {
        Map<String, String> params=new HashMap<>();
        params.put("scid",sCid);
        params.put("buyer_id",buyerId);
        post(params);
    }
}

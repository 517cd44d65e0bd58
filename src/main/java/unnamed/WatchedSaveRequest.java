/*
 * Saves a member's watched seconds for a course. The reply is parsed into an UploadTimeBean. The
 * address is built from the finance host rather than the usual path, and the class is abstract, so
 * it is used through a subclass.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.UploadTimeBean;

public abstract class WatchedSaveRequest extends JsonRequest<UploadTimeBean> {

    @Override
    public String getUrl() {
        String schemeName = scheme.contains("test") ?
                "http://test." : (scheme.contains("dev") ? "http://dev." : scheme);
        return String.format("%s%s%s", schemeName, financeHost, getApiPath());
    }

    @Override
    public String getApiPath() {
        return "/finance/course/watched_save";
    }

    @Override
    public void preProcess(String requestResult) {
        Type beanType = new TypeToken<ResponseBean<UploadTimeBean>>(){}.getType();
        response = GSON.fromJson(requestResult, beanType);
    }

    /**
     * All three values are sent exactly as given, with no check for empty or null values.
     */
    public void saveWatched(String memberid, String course_id, String watched_seconds) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("course_id", course_id);
        params.put("watched_seconds", watched_seconds);
        post(params);

    }
}

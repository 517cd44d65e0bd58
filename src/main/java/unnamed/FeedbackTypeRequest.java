/*
 * Fetches the music feedback type list: buildQuery posts an empty parameter map to the API path,
 * and parseBody turns the JSON reply into the inherited response field.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.publish.bean.FeedbackBean;

public abstract class FeedbackTypeRequest extends ResponseRequest<List<FeedbackBean>> {

    @Override
    public String getApiPath() {
        return "/ktv/api/music_feedback_type";
    }

    @Override
    public void parseBody(String body) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // FeedbackBean items instead of plain maps.
        Type type = new TypeToken<ResponseBean<List<FeedbackBean>>>() {
        }.getType();
        response = new Gson().fromJson(body, type);
    }

    public void buildQuery() {
        post(new HashMap());
    }
}

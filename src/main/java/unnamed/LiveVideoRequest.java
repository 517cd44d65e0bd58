/*
 * Fetches the video for one scid. loadVideo posts the scid to the live-video path, and preProcess
 * parses the reply into a ResponseBean of LiveBean. onResult is empty here, so only subclasses or
 * readers of the response field see the result.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;

public class LiveVideoRequest extends JsonRequest<LiveBean> {

    @Override
    public String getApiPath() {
        return "/live/api/get_live_video";
    }
    @Override
    public void preProcess(String responseString) {
        Type type=new TypeToken<ResponseBean<LiveBean>>(){}.getType();
        Gson gson=new Gson();
        response=gson.fromJson(responseString,type);
    }

    @Override
    public void onResult(boolean isSuccess, String msg, LiveBean liveBean) {

    }

    public void loadVideo(String scid) {
        Map<String, String> params=new HashMap<>();
        params.put("scid",scid);
        post(params);
    }
}

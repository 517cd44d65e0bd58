/*
 * Loads the live room configuration as a map of strings to strings. loadRoomConfig calls upload
 * with an empty parameter map, and onResponse parses the reply into the public roomConfig field,
 * which callers read once the response has arrived.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class LiveRoomConfigRequest extends ApiRequest {

    public ResponseBean<Map<String, String>> roomConfig;

    public void loadRoomConfig() {
        upload(new HashMap<String, String>(), null, null);
    }

    @Override
    public String getUrl() {
        return String.format("%s%s%s", scheme, host, "/common/api/get_live_room_config");
    }

    @Override
    public void onResponse(String response) {
        try{
            Type type = new TypeToken<ResponseBean<Map<String, String>>>(){}.getType();
            Gson gson = new Gson();
            roomConfig = gson.fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fetches share info for a scid. loadShareInfo posts the scid to the share-info path, and
 * preProcess parses the reply into a ResponseBean of ShareModel held in the inherited response
 * field. Subclasses supply onResult.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import com.yixia.xiaokaxiu.model.ShareModel;

public abstract class ShareInfoRequest2 extends JsonRequest<ShareModel> {


    @Override
    public String getApiPath() {
        return "/live/api/get_shareinfo";
    }

    @Override
    public void preProcess(String responseString) {
        // The TypeToken keeps the generic type, so Gson fills ShareModel fields rather than
        // building a map.
        Type type=new TypeToken<ResponseBean<ShareModel>>(){}.getType();
        Gson gson=new Gson();
        response=gson.fromJson(responseString,type);
    }

    public void loadShareInfo(String scId) {
        Map<String, String> params= new HashMap<>();
        params.put("scid",scId);
        post(params);
    }
}

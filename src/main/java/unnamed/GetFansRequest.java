/*
 * Calls get_fans and, on success, replaces response.data with a list of FansModel built from the
 * payload object's list array, one model per element, in server order.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.FansModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取粉丝列表
 */

public class GetFansRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/get_fans";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            List<FansModel> fansModelArrayList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) this.response.data;
            JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");
            // Every element is appended whatever initWithDataDic returns, so the list length
            // matches the JSON array length.
            for(JsonElement fanElement : jsonArray) {
                FansModel fansModel = (FansModel) FansModel.initWithDataDic(fanElement.getAsJsonObject());
                fansModelArrayList.add(fansModel);
            }
            this.response.data = fansModelArrayList;
        }
    }
}

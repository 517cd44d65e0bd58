package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.ActivityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史往期列表
 *
 */
public class PastEventListRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_past_event_list";
    }

    @Override
    public void logResult() {
        // Replaces response.data with the parsed activity models. Entries the factory returns null
        // for are skipped, so the list can be shorter than the response array.
        super.logResult();
        if (response.isSuccess()) {
            JsonElement jsonElement= (JsonElement) response.data;
            JsonObject object=jsonElement.getAsJsonObject();
            JsonArray array=object.getAsJsonArray("list");
            List<ActivityListModel> list=new ArrayList<ActivityListModel>();
            for (JsonElement element:array){
                ActivityListModel model=ActivityListModel.initWithDataDic(element.getAsJsonObject());
                if (model!=null){
                    list.add(model);
                }
            }
            response.data=list;
        }
    }
}

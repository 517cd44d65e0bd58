/*
 * Turns the list array inside the follows response data into a List of FocusModel and stores that
 * list in response.data in place of the raw JSON.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.FocusModel;

import java.util.ArrayList;
import java.util.List;

public class FollowListRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+ "/member/api/get_follows";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()){
            List<FocusModel> focusChannleModels = new ArrayList<FocusModel>();
            JsonElement elements = (JsonElement)response.data;
            JsonArray jsonArray = elements.getAsJsonObject().getAsJsonArray("list");
            // Entries are converted in array order, so the resulting list keeps the server's
            // order.
            for(JsonElement jsonElement : jsonArray) {
                if(jsonElement!=null){
                    FocusModel focusModel = (FocusModel)FocusModel.initWithDataDic(jsonElement.getAsJsonObject());
                    focusChannleModels.add(focusModel);
                }
            }
            response.data = focusChannleModels;
        }
    }
}

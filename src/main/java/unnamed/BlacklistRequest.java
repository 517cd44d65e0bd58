/*
 * Fetches the member's blacklist. On success it replaces the JSON in response.data with a list of
 * HeimingdanModel, one per entry of "list" and in server order. On failure response.data stays as
 * the base class set it.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.HeimingdanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人黑名单获取接口
 */
public class BlacklistRequest extends BaseRequest {

    public BlacklistRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_blacks";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<HeimingdanModel> heimingdanModelList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;
            // "list" must be present and must be an array; an empty array gives an empty list.
            JsonArray jsonArray = jsonElement.getAsJsonObject().get("list").getAsJsonArray();

            for (JsonElement t : jsonArray) {
                HeimingdanModel heimingdanModel = (HeimingdanModel) HeimingdanModel.initWithDateDic(t.getAsJsonObject());
                heimingdanModelList.add(heimingdanModel);
            }

            response.data = heimingdanModelList;
        }
    }
}

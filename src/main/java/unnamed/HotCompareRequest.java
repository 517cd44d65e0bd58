/*
 * Fetches the hot PK list and, on success, replaces response.data with TogetherModel objects built
 * from each element of the JSON "list" array.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.TogetherModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取热门视频pk列表
 */
public class HotCompareRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/compare/api/get_hot_compare";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // 将response中的原始数据转换成特定的Model
            List<TogetherModel> list = new ArrayList<TogetherModel>();
            // Assumes data is an object holding a "list" array of objects; every built model is
            // added without a null check.
            JsonArray array = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();

            for (JsonElement elec : array) {
                TogetherModel tm = (TogetherModel) TogetherModel.initWithDateDic(elec.getAsJsonObject());
                list.add(tm);
            }

            response.data = list;
        }

    }

}

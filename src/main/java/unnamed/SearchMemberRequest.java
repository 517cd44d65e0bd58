/*
 * Runs a member search and, on success, replaces response.data with a map holding total and
 * member_list. If the payload is not a JSON object, data becomes null instead. A missing or zero
 * total yields an empty list without reading list. Otherwise each list element becomes a
 * MemberModel, kept in server order.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索用户
 */

public class SearchMemberRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/so_api/search_member";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            isLoggedIn();
        }
    }

    private void isLoggedIn(){
        List<MemberModel> memberModelArrayList = new ArrayList<>();
        JsonElement jsonElement = (JsonElement) response.data;

        if(jsonElement != null && jsonElement.isJsonObject()){
            int totalCount = 0;
            JsonObject temJson = jsonElement.getAsJsonObject();
            // A missing or JSON-null total counts as 0.
            if(temJson.get("total") != null && !temJson.get("total").isJsonNull()){
                totalCount = temJson.get("total").getAsInt();
            }
            // Example: a payload with total 0 and a non-empty list still returns an empty
            // member_list, because list is ignored when total is 0.
            if(totalCount == 0){
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("total",totalCount);
                dataMap.put("member_list",memberModelArrayList);
                this.response.data = dataMap;
            } else {
                JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");
                for(JsonElement item : jsonArray) {
                    MemberModel memberModel = (MemberModel) MemberModel.initWithDataDic(item.getAsJsonObject());
                    // Models are appended with no de-duplication or null check, so the list length
                    // matches the JSON array length.
                    memberModelArrayList.add(memberModel);
                }
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("total",totalCount);
                dataMap.put("member_list",memberModelArrayList);
                this.response.data = dataMap;
            }
        }else {
            this.response.data = null;
        }
    }
}

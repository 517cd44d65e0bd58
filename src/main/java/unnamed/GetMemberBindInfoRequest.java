/*
 * Parses the Weibo bind-info response into a map with the keys total and weibo_member_list, which
 * replaces response.data. A missing or zero total short-circuits to an empty list, and list is
 * never read in that case. Otherwise each list element becomes a WeiboMemberModel. Unless type is
 * 1, these models are de-duplicated against the caller's followedList and earlier results. The
 * relation_count triple is then copied into WeiboMemberAdapter's static counters.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.WeiboMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取关注微博好友信息
 */

public class GetMemberBindInfoRequest extends BaseRequest {
    /**
     * Models the caller already holds; they are consulted only when type is not 1, to skip
     * matching entries.
     */
    private List<WeiboMemberModel> followedList;
    /**
     * A value of 1 keeps every parsed model; any other value turns on de-duplication.
     */
    private int type;

    public GetMemberBindInfoRequest(List<WeiboMemberModel> followedList, int types) {
        this.followedList = followedList;
        this.type = types;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_member_bind_info";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // Parsing runs only on success; a failed response keeps its raw data.
            isLoggedIn();
        }
    }

    /**
     * Builds the result map; the total key carries the server's total, not the list size left
     * after de-duplication.
     */
    private void isLoggedIn() {
        List<WeiboMemberModel> dataInfoList = new ArrayList<>();
        JsonElement dataInfo = (JsonElement) response.data;
        Map<String, Object> dataMap = new HashMap<>();

        int totalCount = 0;
        JsonObject temJson = dataInfo.getAsJsonObject();
        if (temJson.get("total") != null && !temJson.get("total").isJsonNull()) {
            totalCount = temJson.get("total").getAsInt();
        }

        // When total is 0, neither list nor relation_count is read, so the WeiboMemberAdapter
        // counters keep their previous values.
        if (totalCount == 0) {
            dataMap.put("total", totalCount);
            dataMap.put("weibo_member_list", dataInfoList);
            response.data = dataMap;
        } else {

            JsonArray dataList = dataInfo.getAsJsonObject().getAsJsonArray("list");
            for (JsonElement jsonElement : dataList) {
                WeiboMemberModel weiboMemberModel = (WeiboMemberModel) WeiboMemberModel.initWithDataDic(jsonElement.getAsJsonObject());
                // Example: with type 2, a model equal to one in followedList, or to one added
                // earlier, is dropped; with type 1 it is kept.
                if (type != 1) {
                    if (followedList.contains(weiboMemberModel) || dataInfoList.contains(weiboMemberModel)) {
                        continue;
                    }
                }
                dataInfoList.add(weiboMemberModel);
            }
            dataMap.put("total", totalCount);
            dataMap.put("weibo_member_list", dataInfoList);
            response.data = dataMap;

            // Index 0 goes to unattentionCount, 1 to noRegisterCount and 2 to attentionedCount; a
            // JSON-null slot becomes 0.
            JsonArray jsonArray = CommonUtils.getJsonArray(dataInfo.getAsJsonObject(),"relation_count");
            if(jsonArray != null && jsonArray.size() != 0) {
                int countNotFollow = 0;
                if(jsonArray.get(0) != null && !jsonArray.get(0).isJsonNull()) {
                    countNotFollow = jsonArray.get(0).getAsInt();
                }
                int countNotRegist = 0;
                if(jsonArray.get(1) != null && !jsonArray.get(1).isJsonNull()) {
                    countNotRegist = jsonArray.get(1).getAsInt();
                }
                int countFollowed = 0;
                if(jsonArray.get(2) != null && !jsonArray.get(2).isJsonNull()) {
                    countFollowed = jsonArray.get(2).getAsInt();
                }
                WeiboMemberAdapter.unattentionCount = countNotFollow;
                WeiboMemberAdapter.noRegisterCount = countNotRegist;
                WeiboMemberAdapter.attentionedCount = countFollowed;
            }

        }
    }
}

/*
 * Fetches member info and, on success, replaces response.data with a map. The map holds the
 * MemberModel under member and, under extInfo, the ExtUserInfoModel built from the ext sub-object.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 */

public class GetMemberInfoRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/get_member_info";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            JsonElement jsonElement = (JsonElement) this.response.data;
            Map<String, Object> dataMap = new HashMap<>();
            // Both entries are built inside one try; if anything throws, the map is still stored
            // with only the keys added before the failure, possibly none.
            try {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (null != jsonObject) {
                    dataMap.put("member", MemberModel.initWithDataDic(jsonObject));
                }
                dataMap.put("extInfo", ExtUserInfoModel.initWithDataDic(
                        CommonUtils.getJsonObject(
                                jsonElement.getAsJsonObject(), "ext")));
            } catch (Exception e) {

            }
            this.response.data = dataMap;
        }
    }
}

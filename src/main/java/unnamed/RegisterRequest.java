/*
 * On a successful registration, response.data becomes a map with "member" holding the MemberModel
 * and "extInfo" holding an ExtUserInfoModel built from the ext object inside data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+ "/member/api/register";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()){
            JsonElement elements = (JsonElement)response.data;
            Map<String,Object> map = new HashMap<String, Object>();
            MemberModel memberModel = (MemberModel)MemberModel.initWithDataDic(elements.getAsJsonObject());
            map.put("member",memberModel);
            // If ext parsing throws, the map holds only "member", and callers find no extInfo key.
            try{
                ExtUserInfoModel extUserInfoModel = (ExtUserInfoModel)ExtUserInfoModel.initWithDataDic(CommonUtils.getJsonObject(elements.getAsJsonObject(),"ext"));
                map.put("extInfo",extUserInfoModel);
            }catch(Exception e){}
            response.data = map;
        }
    }
}

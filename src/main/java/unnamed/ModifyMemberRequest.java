/*
 * Handles the modify-member response by parsing data into a MemberModel and attaching an
 * ExtUserInfoModel built from the ext object inside data.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

public class ModifyMemberRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/modify_member";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()){
            JsonElement elements = (JsonElement)response.data;
            MemberModel memberModel = (MemberModel)MemberModel.initWithDataDic(elements.getAsJsonObject());
            // Any exception while parsing ext is swallowed, so the member is still returned, just
            // without ext info.
            try{
                ExtUserInfoModel extUserInfoModel = (ExtUserInfoModel)ExtUserInfoModel.initWithDataDic(CommonUtils.getJsonObject(elements.getAsJsonObject(),"ext"));
                // Ext info is attached only when a member model was produced.
                if(memberModel != null){
                    memberModel.setExtUserInfoModel(extUserInfoModel);
                }
            }catch(Exception e){}
            response.data = memberModel;
        }
    }
}

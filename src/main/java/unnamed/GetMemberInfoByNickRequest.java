/*
 * Looks up a member by nickname and, on success, replaces response.data with the parsed
 * MemberModel.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MemberModel;

/**
 * 根据昵称获取用户信息
 */

public class GetMemberInfoByNickRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/get_member_info_bynick";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            // Any exception during parsing is swallowed, which leaves response.data as the
            // original JSON element instead of a model.
            try {
                MemberModel model = (MemberModel) MemberModel.initWithDataDic(((JsonElement)this.response.data).getAsJsonObject());
                this.response.data = model;
            }catch (Exception e){

            }
        }
    }
}

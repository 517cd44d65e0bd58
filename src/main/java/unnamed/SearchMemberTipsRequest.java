/*
 * Fetches search suggestions and, on success, replaces response.data with a list of MemberModel
 * parsed from the payload's list array. A payload that is not a JSON object, or any exception
 * during parsing, leaves data as null.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户提示
 */

public class SearchMemberTipsRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/so_api/search_member_tips";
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
            try {
                // A missing list array makes the loop throw, and the catch turns that into null
                // data rather than an empty list.
                JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");
                for(JsonElement item : jsonArray){
                    MemberModel memberModel = (MemberModel) MemberModel.initWithDataDic(item.getAsJsonObject());
                    // Elements are kept in server order with no filtering.
                    memberModelArrayList.add(memberModel);
                }
                this.response.data = memberModelArrayList;
            }catch (Exception e){
                this.response.data = null;
            }
        }else {
            this.response.data = null;
        }
    }
}

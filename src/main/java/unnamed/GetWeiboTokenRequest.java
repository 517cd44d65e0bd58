/*
 * Requests the Weibo token and, on success, replaces response.data with a WeiboTokenModel built
 * from the payload object.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.WeiboTokenModel;

/**
 * 获取微博授权信息
 */

public class GetWeiboTokenRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/get_weibo_token";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            try {
                JsonElement jsonElement = (JsonElement) this.response.data;
                // A null or non-object payload sets data to null, so callers see either a model or
                // null.
                if(jsonElement != null && jsonElement.isJsonObject()){
                    WeiboTokenModel weiboTokenModel = WeiboTokenModel.initWithDateDic(jsonElement.getAsJsonObject());
                    this.response.data = weiboTokenModel;
                }else{
                    this.response.data = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

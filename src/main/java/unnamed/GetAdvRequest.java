/*
 * Fetches ads for the positions named by the comma-separated pos parameter and parses them into
 * one AdvModel per position. For the pos strings "1", "5", "11" and "16,17", it also caches the
 * raw data element under a matching key. After a failure with status 404, the same keys are
 * overwritten with empty strings, which drops those cached ads.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;

import java.util.ArrayList;
import java.util.List;

public class GetAdvRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/adv/api/get_adv";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data;
            response.data = parseAdvList(elements);
            // cacheAdv receives the unparsed element, so the cache holds raw JSON rather than the
            // parsed models.
            cacheAdv(elements);//缓存广告数据
        } else {
            // Every unsuccessful response reaches clearAdvCache, but only status 404 changes
            // anything.
            clearAdvCache();
        }
    }

    /**
     * Matching compares the whole pos string exactly, so "16,17" is cached but "17,16" or "16"
     * alone stores nothing.
     */
    private void cacheAdv(JsonElement elements){
        if(params != null && params.containsKey("pos")){
            if(params.get("pos").equals("1")){//录制或一起看广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_RECORD_OR_TOGETER_ADV_JSON",elements);
            }

            if(params.get("pos").equals("5")){//登录广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_LOGIN_ADV_JSON",elements);
            }

            if(params.get("pos").equals("11")){//左侧栏广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_LEFT_MENU_ADV_JSON",elements);
            }

            if(params.get("pos").equals("16,17")){//音乐库推荐广告
                DataCache.getInstance().putObject("KEY_XIAOKAXIU_AD_MUSIC_LIB_RECOMMEND",elements);
            }

        }
    }

    /**
     * 解析各广告位的广告
     *
     * @param jsonElement
     * @return
     */
    public List<AdvModel> parseAdvList(JsonElement jsonElement) {
        List<AdvModel> list = new ArrayList<AdvModel>();
        // Returns an empty list when there is no element or no pos parameter.
        if (jsonElement != null && (params != null && params.containsKey("pos"))) {
            String strPosition = params.get("pos");
            // For example, pos "16,17" splits into "16" and "17" and gives two loop iterations.
            String[] tempPosition = strPosition.split(",");
            if (tempPosition == null || tempPosition.length == 0) {
                return list;
            }
            for (int i = 0; i < tempPosition.length; i++) {
                AdvModel advModel = new AdvModel();
                // Each position's ads sit under a member named by that position string, such as
                // "16".
                JsonObject jsonObject = jsonElement.getAsJsonObject().getAsJsonObject(tempPosition[i]);
                advModel = (AdvModel) AdvModel.initWithDataDic(jsonObject);
                // A position whose model comes back null is skipped, so the result can be shorter
                // than the number of positions.
                if (advModel != null) {// 解析广告是否成功
                    // Position "16" is stored on the model as the integer 16.
                    advModel.position = StringConvertUtils.parseInt(tempPosition[i]);// 加入当前广告位到广告模型
                    JsonArray jsonArray = CommonUtils.getJsonArray(jsonObject, "list");
                    List<AdvItemModel> listAdItemModels = new ArrayList<AdvItemModel>();
                    // A missing list yields an empty item list rather than null.
                    if (jsonArray != null) {// 如果有广告内容则加入集合
                        for (JsonElement j : jsonArray) {
                            AdvItemModel advItemModel = (AdvItemModel) AdvItemModel.initWithDataDic(j.getAsJsonObject());
                            listAdItemModels.add(advItemModel);
                        }
                    }
                    advModel.listAdItemModel = listAdItemModels;
                    list.add(advModel);
                }
            }
        }
        return list;
    }

    private void clearAdvCache(){
        // Other failure codes keep the cached ad JSON, which is cleared only after a 404.
        if(response.statusCode == 404){
            if(params.get("pos").equals("1")){//录制或一起看广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_RECORD_OR_TOGETER_ADV_JSON","");
            }
            if(params.get("pos").equals("5")){//登录广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_LOGIN_ADV_JSON","");
            }
            if(params.get("pos").equals("11")){//左侧栏广告
                DataCache.getInstance().putObject( "KEY_XIAOKAXIU_LEFT_MENU_ADV_JSON","");
            }

            if(params.get("pos").equals("16,17")){//音乐库推荐广告
                DataCache.getInstance().putObject("KEY_XIAOKAXIU_AD_MUSIC_LIB_RECOMMEND","");
            }
        }
    }
}

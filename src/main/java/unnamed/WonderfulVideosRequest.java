/*
 * Maps the wonderful-videos data straight onto ChoicenessModel with Gson's reflective binding,
 * rather than through an initWithDataDic factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ChoicenessModel;

public class WonderfulVideosRequest extends BaseRequest {
    /**
     * Each request instance creates its own Gson and uses it once in logResult.
     */
    Gson gson = new Gson();
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/video/api/get_wonderful_videos";
    }

    @Override
    public void logResult() {
        super.logResult(); 
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data; 
            ChoicenessModel choicenessModel = gson.fromJson(elements, ChoicenessModel.class); 
			response.data = choicenessModel;
        }
    }
}

/*
 * Fetches a topic's musics and caches the first page for each topic id. A successful first-page
 * payload is stored in DataCache under the topicid before isLoggedIn converts it to VoiceModels. A
 * failed first-page request falls back to that cached JSON, and any other failure gives null.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

public class TopicMusicsTask extends BaseRequest{

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_topic_musics";
	}
	private String topicId;
	private int page;
	@Override
	public void logResult(){
		super.logResult();

		// Only a page-1 request that has a topicid records these fields, so later pages never read
		// or write the cache.
		if(params.containsKey("topicid") && StringConvertUtils.parseInt(params.get("page")) == 1){
			topicId = params.get("topicid");
			page = StringConvertUtils.parseInt(params.get("page"));
		}
		if(response.isSuccess()){
		  if(topicId!=null && !"".equals(topicId) && page==1){
			  // The raw JSON is cached before conversion, because isLoggedIn replaces
			  // response.data with a list.
			  DataCache.getInstance().putObject(topicId,(JsonElement)response.data);
		  }
		  isLoggedIn();
		}else{
			if(topicId!=null && !"".equals(topicId) && page==1){
				JsonElement jsonStr = DataCache.getInstance().getObject(topicId, JsonElement.class);
				if(jsonStr!=null){
					response.data =DataCache.getInstance().getObject(topicId, JsonElement.class);
					isLoggedIn();
				}else{
					response.data =null;
				}
			}else{
				response.data =null;
			}
			
		}
	}
	/**
	 * Expects response.data to be a JSON object with a "list" array; each item becomes a
	 * VoiceModel in order.
	 */
	private void isLoggedIn(){
		List<VoiceModel> topics = new ArrayList<VoiceModel>();
		JsonObject dataObject = ((JsonElement)response.data).getAsJsonObject();
		JsonArray topiclist = dataObject.getAsJsonArray("list");
		for(JsonElement item:topiclist){
			VoiceModel topicModel = (VoiceModel) VoiceModel.initWithDataDic(item.getAsJsonObject());
			topics.add(topicModel);
		}
		response.data = topics;
	}

}

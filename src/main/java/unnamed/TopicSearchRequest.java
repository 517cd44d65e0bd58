/*
 * Searches topics by keyword and parses the reply envelope into a paged list of TopticBean.
 * searchTopic posts one field, and parseBody replaces response with each new Gson parse.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TopticBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;

public abstract class TopicSearchRequest extends ResponseRequest<ResponseDataBean<TopticBean>>{
  @Override
  public String getApiPath() {
    return "/topic/so_api/search_topic_tip";
  }
  
  @Override
  public void parseBody(String body) {
    Type beanType = new TypeToken<ResponseBean<ResponseDataBean<TopticBean>>>() {
    }.getType();
    response = new Gson().fromJson(body, beanType);
    if (response.getData() != null && response.getData().getList() == null) {

    }
  }

  public void searchTopic(String keyword){
	  Map<String,String> param = new HashMap<String,String>();
	  // The keyword goes out under the form key "key", not "keyword".
	  param.put("key",keyword);
	  post(param);
  }
}

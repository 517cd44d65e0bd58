/*
 * Requests one page of ranked topics and parses the reply into a paged list of TopticBean.
 * withPaging sends its three ints as decimal strings and returns this so calls can chain.
 * parseBody deserializes the whole envelope with a new Gson instance each time.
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

public abstract class TopicRankRequest extends ResponseRequest<ResponseDataBean<TopticBean>>{
  @Override
  public String getApiPath() {
    return "/topic/api/get_rank_topics";
  }

  @Override
  public void parseBody(String body) {
    Type beanType = new TypeToken<ResponseBean<ResponseDataBean<TopticBean>>>() {
    }.getType();
    response = new Gson().fromJson(body, beanType);
  }
  
  public TopicRankRequest withPaging(int page,int pageCount,int isIndex){
	  	Map<String,String> param = new HashMap<String,String>();
	  	param.put("page",String.valueOf(page));
	  	// pageCount travels under the key "limit": withPaging(2, 20, 1) sends page=2, limit=20 and
	  	// is_index=1.
	  	param.put("limit",String.valueOf(pageCount));
	  	param.put("is_index",String.valueOf(isIndex));
	  	post(param);
	  	return this;
  }
}

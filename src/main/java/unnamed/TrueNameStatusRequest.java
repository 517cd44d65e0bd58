/*
 * Asks whether a member has completed real-name authentication and parses the reply into a
 * TrueNameApproveBean envelope.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class TrueNameStatusRequest extends ResponseRequest<TrueNameApproveBean>{

  @Override
  public String getApiPath() {
    return "/member/api/member_isauthed";
  }

  @Override
  public void parseBody(String body) {
    Type beanType = new TypeToken<ResponseBean<TrueNameApproveBean>>() {
    }.getType();
    response = new Gson().fromJson(body, beanType);
  }

  public void checkAuthed(long mid){
	  Map<String, String> params = new HashMap<String, String>();
	  // The long id is sent as a decimal string, e.g. checkAuthed(12345L) sends memberid=12345.
	  params.put("memberid", String.valueOf(mid));
	  post(params);
  }
}

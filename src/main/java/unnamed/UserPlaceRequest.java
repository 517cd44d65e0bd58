/*
 * Checks the current user's place: checkUserPlace calls post with null instead of a map, and
 * preProcess parses the reply into a UserCity envelope.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.UserCity;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;

public abstract class UserPlaceRequest extends JsonRequest<UserCity>{
	@Override
	public String getApiPath(){
		return "/member/api/check_user_place";
	}
	
	@Override
	public void preProcess(String body){
		Type type=new TypeToken<ResponseBean<UserCity>>(){}.getType();
		response=GSON.fromJson(body, type);
	}
	
	public void checkUserPlace(){
		post(null);
	}
}

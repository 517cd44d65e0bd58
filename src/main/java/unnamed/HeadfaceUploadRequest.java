/*
 * Uploads an avatar image under the form key "headface" and reports integer percent progress
 * through the abstract onProgress. A successful reply is narrowed to a ResponseBean<String> that
 * holds the data map's "url". The progress callback keeps its own running byte total for each
 * upload call.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class HeadfaceUploadRequest extends ResponseRequest<String> {
  @Override
  public String getApiPath() {
    return "";
  }

  @Override
  public String getUrl() {
    // The URL is built whole from scheme plus the upload host and path, not from
    // getApiPath.
    return String.format("%s%s", scheme, "upload.garvoza.tv/common/api/upload_headface");
  }

  @Override
  public void parseBody(String body) {
    Type type=new TypeToken<ResponseBean<Map<String,String>>>(){}.getType();
    ResponseBean<Map<String,String>> bean=new Gson().fromJson(body, type);
    // Only a non-null, successful envelope with data replaces response; any other reply leaves the
    // previous value in place.
    if(bean!=null&&bean.isSuccess()&&bean.getData()!=null){
      response=new ResponseBean<String>();
      response.setResult(bean.getResult());
      response.setMsg(bean.getMsg());
      ((ResponseBean<String>)response).setData(bean.getData().get("url"));
    }
  }
  
  public void uploadHeadface(String pathname){
	  HashMap<String, String> params=new HashMap<String, String>();
	  HashMap<String,String> filesBundle=new HashMap<String,String>();
	  filesBundle.put("headface", pathname);
	  upload(params, filesBundle, new ProgressCallback(){
		  private long totalLength = 0;
		  private long uploaded = 0;
		  
		@Override
		public void onLength(long length) {
		  totalLength = length;
		}
	
		@Override
		public void onProgress(long increment){
		  uploaded += increment;
		  // Cumulative bytes are divided by the announced length, e.g. 300 of 1200 gives 25;
		  // values past 100 are clamped.
		  int percentProgress = (int) (((double) uploaded / totalLength) * 100);
		  if(percentProgress > 100){
			percentProgress = 100;
		  }
		  HeadfaceUploadRequest.this.onProgress(percentProgress);
		}
	
		@Override
		public void onDone(boolean isSuccess) {
		}
	  });
  }

  public abstract void onProgress(int progress);
}

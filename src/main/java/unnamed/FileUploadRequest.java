/*
 * Uploads one local file to a fixed upload URL and reports progress as a whole percentage through
 * the abstract onProgress. uploadFile hands the path under the form key "file" to the inherited
 * upload. Its callback turns byte increments into percentages. parseBody reduces the reply
 * envelope to a ResponseBean<String> that carries only the "url" value from its data map.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class FileUploadRequest extends ResponseRequest<String> {
  @Override
  public String getApiPath() {
    return "";
  }

  @Override
  public String getUrl() {
    // Replaces the URL outright: scheme followed by the upload host and path.
    return String.format("%s%s", scheme, "upload.garvoza.tv/common/api/upload_file");
  }

  @Override
  public void parseBody(String body) {
    Type type=new TypeToken<ResponseBean<Map<String,String>>>(){}.getType();
    ResponseBean<Map<String,String>> bean=new Gson().fromJson(body, type);
    // When the envelope is null, not successful or has no data, response is left untouched.
    if(bean!=null&&bean.isSuccess()&&bean.getData()!=null){
      response=new ResponseBean<String>();
      response.setResult(bean.getResult());
      response.setMsg(bean.getMsg());
      ((ResponseBean<String>)response).setData(bean.getData().get("url"));
    }
  }
  
  public void uploadFile(String pathname){
	  HashMap<String, String> params=new HashMap<String, String>();
	  HashMap<String,String> filesBundle=new HashMap<String,String>();
	  filesBundle.put("file", pathname);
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
		  // Example: after onLength(2000), increments of 500 and then 1000 report 25 and then 75;
		  // the clamp caps any overshoot at 100.
		  int percentProgress = (int) (((double) uploaded / totalLength) * 100);
		  if(percentProgress > 100){
			percentProgress = 100;
		  }
		  FileUploadRequest.this.onProgress(percentProgress);
		}
	
		@Override
		public void onDone(boolean isSuccess) {
		}
	  });
  }

  public abstract void onProgress(int progress);
}

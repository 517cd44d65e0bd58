package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class ChatImageUploadRequest extends ResponseRequest<String> {
    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        // The full URL is built here from scheme and a fixed host path, so getApiPath can stay
        // empty.
        return String.format("%s%s", scheme, "upload.liveshow.example/common/api/upload_file");
    }

    @Override
    public void parseBody(String responseString) {
        Type type = new TypeToken<ResponseBean<Map<String,String>>>() {
        }.getType();
        Gson gson = new Gson();
        ResponseBean<Map<String,String>> mapResponseBean=gson.fromJson(responseString, type);
        // The reply is decoded as a string map. If it fails to parse, reports failure or has no
        // data, response is not assigned here at all.
        if (mapResponseBean != null && mapResponseBean.isSuccess() && mapResponseBean.getData() != null) {
            response = new ResponseBean<>();
            ((ResponseBean) response).setResult(mapResponseBean.getResult());
            ((ResponseBean) response).setMsg(mapResponseBean.getMsg());
            ((ResponseBean<String>)response).setData(mapResponseBean.getData().get("url"));
        }
    }

    public abstract void onProgress(int percent);

    public void uploadFile(String filePath){
        filePath = filePath.replaceAll("file://", "");
        Map<String, String> fileParams = new HashMap<>();
        fileParams.put("file", filePath);
        upload(new HashMap<String, String>(), fileParams 	, new ProgressCallback() {
            private long totalLength = 0;
            private long currentLength = 0;

            @Override
            public void onLength(long length) {
                totalLength = length;
            }

            @Override
            public void onProgress(long increase) {
                currentLength += increase;
                // Bytes are summed across calls, so totalLength 2000 with 500 sent so far gives
                // 500 / 2000.0 * 100 = 25. The cap keeps the reported value at most 100.
                int percent = (int) (currentLength / (double) totalLength * 100);
                if (percent > 100) {
                    percent = 100;
                }
                ChatImageUploadRequest.this.onProgress(percent);
            }

            @Override
            public void onDone(boolean isDone) {

            }
        });
    }
}

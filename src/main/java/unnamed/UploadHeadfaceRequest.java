package unnamed;

import com.google.gson.JsonElement;

/**
 * Uploads an avatar and, on success, replaces response.data with the url string from data. It also
 * carries a per-instance uploaded flag for callers.
 */
public class UploadHeadfaceRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/common/api/upload_headface";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()){
            JsonElement elements = (JsonElement)response.data;
            String url = elements.getAsJsonObject().get("url").getAsString();
            response.data = url;
        }
    }

    /**
     * Starts false and changes only through setUploaded; nothing in this class sets it.
     */
    private boolean uploaded = false;

    public boolean isUploaded(){
        return uploaded;
    }

    public void setUploaded(boolean b){
        this.uploaded = b;
    }

}

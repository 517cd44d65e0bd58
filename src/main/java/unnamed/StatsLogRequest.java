/*
 * Uploads one stats log to the log report host at a path set by the caller, and keeps the parsed
 * reply as a map of strings. setPath must come before addSecData, because getUrl builds the URL
 * from path; a null path would end the URL with the text null.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class StatsLogRequest extends ApiRequest

{
    protected ResponseBean<Map<String, String>> response;
    private String path;
    @NonNull
    private Gson gson = new Gson();

    public void setPath(@NonNull String path)
    {
        this.path = path;
    }

    public void addSecData(@NonNull Map<String, String> params)
    {
        upload(params, null, null);
    }

    @Override public String getUrl()
    {
        return String.format("%s%s%s", scheme, "log.report.example", path);
    }

    @Override
    public void onResponse(String response)
    {
        Logger.debug("ReportManager", path + " : " + response);
        try
        {
            Type type = new TypeToken<ResponseBean<Map<String, String>>>()
            {
            }.getType();
            this.response = gson.fromJson(response, type);
        }
        catch (Exception e)
        {
            // A reply that fails to parse is only printed, leaving response as it was.
            e.printStackTrace();
        }
    }
}

/*
 * An HttpRequest that sends requestName as a GET or POST through one HttpClient shared by every
 * instance. request chooses the method from getFormatFlag, and both send methods apply getHeaders
 * to the outgoing message. They return the response body as bytes only for status 200. Any other
 * status or an exception gives null, and the unread body is consumed so that the shared client can
 * reuse its connection. sendGet also stores the status code in the inherited response, creating
 * that RequestState on first use.
 */
package unnamed;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 用于Http请求的Task
 */
public class HttpRequestTask extends HttpRequest {

    /**
     * The result callback is left empty, so this class does nothing with a finished result.
     */
    @Override
    public void onResult(RequestState result) {

    }

    /**
     * Created once when the class loads and shared by all tasks.
     */
    protected static HttpClient httpClient = HttpClientFactory.getHttpClient();

    /**
     * 根据传入列表发送get请求
     *
     * @return 请求成功时返回响应内容，否则为null
     */
    public byte[] sendGet(Map<String, String> paramMap) {
        StringBuffer param = new StringBuffer(requestName);
        // Decides the separator before the parameters. A URL without "?" always gets one, even
        // when there are no parameters. A URL that already has a query gets "&" only when
        // parameters follow and it does not already end in "?" or "&".
        if (requestName.indexOf("?") < 0) {
            param.append("?");
        } else if (paramMap != null && paramMap.size() > 0 && !requestName.endsWith("?")
                && !requestName.endsWith("&")) {
            param.append("&");
        }
        if (paramMap != null && paramMap.size() > 0) {
            // 拼接get后的参数
            Iterator<String> iter = paramMap.keySet().iterator();
            boolean firstStat = true;
            while (iter.hasNext()) {
                String key = iter.next();
                if (firstStat) {
                    firstStat = false;
                } else {
                    param.append("&");
                }
                String value = "";
                try {
                    value = URLEncoder.encode(paramMap.get(key), getCharset());
                } catch (Exception e) {
                }
                param.append(key).append("=").append(value);
            }
        }
        HttpGet httpGet = new HttpGet(param.toString());

        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpGet.setHeader(key, headers.get(key));
            }
        }
        try {
            // 发带参数的get
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // The status code is stored before the check, so callers can see a non-200 code even
            // though null is returned.
            if (this.response == null) {
                this.response = new RequestState();
            }
            this.response.statusCode = httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toByteArray(httpResponse.getEntity());
            }
            EntityUtils.consume(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据传入列表发送post请求
     */
    public byte[] sendPost(Map<String, String> paramMap, Map<String, String> filesMap) {

        HttpPost httpPost = new HttpPost(requestName);

        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpPost.setHeader(key, headers.get(key));
            }
        }

        HttpEntity httpEntity = null;
        // Any file turns the whole body into multipart. Plain parameters become text/plain parts,
        // and each map value is read as a local path and sent as a file part under its key.
        if (filesMap != null && !filesMap.isEmpty()) {// 有文件需要上传
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            if (paramMap != null) {
                Iterator<String> iter = paramMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    StringBody sb = new StringBody(paramMap.get(key), ContentType.TEXT_PLAIN);
                    builder.addPart(key, sb);
                }

            }
            Iterator<String> iter = filesMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                File file = new File(filesMap.get(key));
                FileBody fb = new FileBody(file);
                builder.addPart(key, fb);

            }
            httpEntity = builder.build();

        } else {// 没有文件需要上传
            // 通过NameValuePair设定参数
            List<NameValuePair> postParamList = new LinkedList<NameValuePair>();
            if (paramMap != null) {
                Iterator<String> iter = paramMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    postParamList.add(new BasicNameValuePair(key, paramMap.get(key)));
                }
            }
            try {
                httpEntity = new UrlEncodedFormEntity(postParamList, "UTF-8");
            } catch (Exception e) {

            }

        }
        try {
            // 设置post的内容
            httpPost.setEntity(httpEntity);
            // 发post
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return EntityUtils.toByteArray(httpResponse.getEntity());
            EntityUtils.consume(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected byte[] request(Map<String, String> params) {
        Logger.debug(String.format("request %s is created, URL is: %s", this.getClass().getName(), this.requestName));
        this.finish();
        try {

            // Flag 0 sends a GET and flag 1 sends a POST. Any other value, or an exception,
            // returns null.
            if (this.getFormatFlag() == 0) {
                return sendGet(params);
            } else if (this.getFormatFlag() == 1) {
                return sendPost(params, headers);
            }

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void cancelRequest() {
        this.cancel(true);

    }
}

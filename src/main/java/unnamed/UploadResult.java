/*
 * Captures the outcome of an HTTP upload. The response constructor reads the OkHttp body and code,
 * resolves the request IP, flattens the params into queryParams, and on HTTP 200 parses the body
 * as JSON. Errors in each step are logged and their messages appended to extraParams instead of
 * being thrown, so construction continues past I/O, DNS and JSON failures. toStat then maps the
 * collected fields into a LogRecord, while isSuccessful and isRateLimited judge httpCode and
 * errorCode.
 */
package unnamed;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Response;

/**
 * 上传结果
 * 
 */
public class UploadResult {
	/**
	 * Stays 0 unless a 200 JSON body has error_code, so a non-JSON or open-platform response is
	 * judged by httpCode alone.
	 */
	public int errorCode = 0;
	public String message; // 错误说明
	public String errorMessage; // 错误说明2
	public int status;
	public String body; // http响应内容

	public int httpCode;

	public String queryParams;

	public String url;

	public String requestIp;

	public long startTime;

	public String requestType;

	public int contentLength;
	/**
	 * Set only when httpCode is 200, the body is not blank and it parses; subclasses check it for
	 * null.
	 */
	protected JSONObject responseJson; // json格式的响应内容

	/**
	 * Collects "&name=message" fragments for failed steps, which toStat appends after queryParams.
	 */
	private String extraParams;
	
	public UploadResult(){}

	/**
	 * http响应异常
	 */
	public UploadResult(String url, String requestType, long startTime) {
		// No response exists here, so httpCode stays 0, isSuccessful is false and queryParams
		// stays null.
		extraParams = "";
		this.url = url;
		this.startTime = startTime;
		this.requestType = requestType;
		try {
			// The IpProvider address wins when non-null; otherwise the URL host is resolved by
			// DNS, which throws on a malformed URL or unknown host.
			requestIp = IpProvider.getIp() != null ? IpProvider.getIp() : InetAddress.getByName(new URL(url).getHost()).getHostAddress();
		} catch (Exception e) {
			Logger.error("UploadResult", "UploadResult", e);
			if (null != e) {
				extraParams += "&requestIP=" + e.getMessage();
			}
		}
	}

	/**
	 * @param params 请求客户端需要特别关心的参数
	 * @param startTime 请求开始毫秒时间
	 */
	public UploadResult(Response hr, String url, String requestType, long startTime,
			HashMap<String, Object> params) {
		extraParams = "";
		try {
			// If reading fails, httpCode stays 0 and no JSON is parsed; OkHttp reports
			// contentLength as -1 when unknown.
			body = hr.body().string();
			contentLength = (int) hr.body().contentLength();
			httpCode = hr.code();
			Logger.debug("UploadResult", "&&:httpBody = " + body + " httpCode =" + httpCode);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("UploadResult", "UploadResult", e);
			if (null != e) {
				extraParams += "&httpError=" + e.getMessage();
			}
		}

		this.startTime = startTime;
		this.url = url;
		this.requestType = requestType;
		try {
			requestIp = IpProvider.getIp() != null ? IpProvider.getIp() : InetAddress.getByName(new URL(url).getHost()).getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("UploadResult", "UploadResult", e);
			if (null != e) {
				extraParams += "&requestIP=" + e.getMessage();
			}
		}

		buildQuery(params);

		// 接口请求发送成功
		if (httpCode == 200 && (BlankTextUtil.isNotBlank(body))) {
			try {
				responseJson = new JSONObject(body);
				// 接口错误码和错误信息
				if (responseJson.has("error_code")) {
					// A body with error_code fills errorCode and errorMessage; otherwise status
					// and msg are read, so only one pair is set.
					errorCode = responseJson.optInt("error_code");
					errorMessage = responseJson.optString("error");
				} else {
					// 开放平台错误码和错误信息
					status = responseJson.optInt("status");
					message = responseJson.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error("UploadResult", "UploadResult", e);
			}
		}
	}
	

	public <T> void buildQuery(HashMap<String, T> params) {
		if (null != params && params.size() > 0) {
			StringBuffer buf = new StringBuffer();
			for (String key : params.keySet()) {
				buf.append("&").append(key).append("=").append(params.get(key));
			}
			// substring(1) drops the leading "&", so {a=1, b=2} gives "a=1&b=2" in HashMap order;
			// values are not URL-encoded.
			queryParams = buf.substring(1);
		} else {
			queryParams = "";
		}
	}

	/**
	 * 是否发送成功
	 */
	public boolean isSuccessful() {
		return httpCode == 200 && errorCode == 0;
	}

	/**
	 * 是否是网络流控的情况
	 */
	public boolean isRateLimited() {
		// 26910 is the only error code treated as network flow control.
		if (errorCode == 26910) {
			return true;
		}

		return false;
	}

	/**
	 * 将UploadResult中的参数转换为日志上传的结果记录
	 */
	public LogUploader.LogRecord toStat() {
		LogUploader.LogRecord stat = new LogUploader.LogRecord();
		stat.suid = requestIp;
		// LogRecord fields carry other meanings here: suid holds the IP, accessToken the method
		// and URL, errorCode the HTTP code.
		stat.accessToken = requestType + " " + url;
		stat.errorCode = httpCode;
		stat.extra1 = body;
		stat.startTime = startTime;
		stat.endTime = System.currentTimeMillis();
		// endTime is taken when toStat runs, so the elapsed time runs until this call rather than
		// until the response arrived.
		stat.elapsedTime = stat.endTime - stat.startTime;

		if (BlankTextUtil.isNotBlank(extraParams)) {
			stat.extra2 = queryParams + extraParams;
		} else {
			stat.extra2 = queryParams;
		}

		stat.totalBytes = contentLength;

		return stat;
	}

}

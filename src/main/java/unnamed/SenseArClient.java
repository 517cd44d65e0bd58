/*
 * Process-wide client for the SenseAR backend. It holds the app id, client id and signing key in
 * static fields, along with the endpoint paths, a cookie manager and one worker thread. Most
 * public calls wrap a request in a task and submit it to the single-thread executor, so requests
 * run one at a time in submission order and results arrive on that thread. Most tasks go through
 * postRequest, but the authorize task calls OkHttpHelper directly. requestFansAd and uploadLogFile
 * block the caller's thread instead.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenseArClient
{
	private static SenseArClient instance = null;
	/**
	 * Static, so tasks read these without a client reference; postRequest and the response parsing
	 * read them on every call.
	 */
	public static String appId = null;
	public static String clientId = null;
	public static String signKey = null;

	String enterPath = "/sensear/v1/broadcaster/enter";
	private String adListPath = "/sensear/v1/broadcaster/ad/list";
	String quitPath = "/sensear/v1/broadcaster/quit";
	private String heartbeatPath = "sensear/v1/broadcaster/heartbeat";
	private String adCheckPath = "/sensear/v1/broadcaster/ad/check";
	String adActionPath = "/sensear/v1/broadcaster/ad/action";
	private String materialPrelistPath = "/sensear/v1/materials/prelist";

	private String fansEnterPath = "/sensear/v1/fans/enter";
	private String fansAdPath = "/sensear/v1/fans/ad";
	String fansAdShowPath = "/sensear/v1/fans/ad/show";
	private String fansAdActionPath = "/sensear/v1/fans/ad/action";
	private String fansQuitPath = "/sensear/v1/fans/quit";

	String materialListPath = "/sensear/v1/materials/list";
	private String materialPath = "/sensear/v1/material";
	String groupListPath = "/sensear/v1/group/list";

	String authorizePath = "/sensear/v1/sdk/authorize";

	CookieManager cookieManager = null;
	private ExecutorService executor = null;

	private SenseArClient()
	{
		cookieManager = new CookieManager();
		// Installs this manager as the JVM-wide default cookie handler, so any code using
		// CookieHandler.getDefault shares its cookies.
		CookieHandler.setDefault(cookieManager);
		// One worker thread serialises every submitted request.
		executor = Executors.newSingleThreadExecutor();
	}

	public static SenseArClient getInstance()
	{
		// Locks on every call, so concurrent first calls still create only one instance.
		synchronized (SenseArClient.class)
		{
			if (instance == null)
			{
				instance = new SenseArClient();
			}
		}
		return instance;
	}

	/**
	 * HTTP请求统一封装。
	 */
	String postRequest(String url, String data, String timestamp, boolean saveCookie)
	{
		String response = null;
		try
		{
			Map<String, Object> params = new HashMap<String, Object>();
			// Empty or null data leaves the data field out entirely, which is how the group list
			// request posts without a body.
			if (!TextUtils.isEmpty(data))
			{
				params.put(ApiParams.DATA, data);
			}
			params.put(ApiParams.TIMESTAMP, timestamp);
			params.put(ApiParams.APP_ID, appId);
			params.put(ApiParams.SDK_VERSION, "152");

			StringBuilder execParams = new StringBuilder(UrlBuilder.build(params));
			// The signature is computed with signKey over the same parameters sorted by key
			// through a TreeMap and is appended last, so it does not sign itself.
			execParams.append("&sign=").append(UrlBuilder.buildSigned(new TreeMap(params), signKey));

			response = OkHttpHelper.request(url, execParams.toString(), cookieManager, saveCookie);
		}
		catch (Exception e)
		{
			// Any exception leaves the response null, which callers pass on to the parser.
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 请求观众端广告接口，成功时返回data字段。
	 */
	public JSONObject requestFansAd(String userId, String roomId, String adToken)
	{
		// Runs on the calling thread, unlike the task-based calls, and returns null on a null
		// reply, a non-OK status or a missing field.
		String url = ApiParams.BASE_URL + fansAdPath;
		JSONObject data = new JSONObject();
		try
		{
			data.put(ApiParams.USER_ID, userId);
			data.put(ApiParams.ROOM_ID, roomId);
			data.put(ApiParams.TOKEN, adToken);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		String response = postRequest(url, data.toString(), timestamp, false);

		JSONObject result = SenseArResponseParser.parse(response, signKey);
		if (result != null)
		{
			try
			{
				if (result.getString(ApiParams.STATUS).equals("OK"))
				{
					return result.getJSONObject(ApiParams.DATA);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取分组信息列表
	 */
	public void fetchGroupList(JsonArrayCallback callback)
	{
		this.executor.submit(new GroupListTask(this, callback));
	}

	/**
	 * SDK授权接口。
	 */
	public void authorize(final JsonObjectCallback callback)
	{
		this.executor.submit(new ReportTask(this, callback));
	}

	/**
	 * 上传日志文件。
	 */
	public void uploadLogFile(File file)
	{
		String fileContent = SdkConfig.readFileContent(file);
		// Content of fewer than 5 characters is not sent, and the file is kept.
		if (fileContent == null || fileContent.length() < 5)
		{
			return;
		}
		// Drops the last character and wraps the rest in brackets, so {a},{b}, becomes [{a},{b}].
		fileContent = fileContent.substring(0, fileContent.length() - 1);
		fileContent = "[" + fileContent + "]";

		String timestamp = String.valueOf(System.currentTimeMillis());
		// Posts to SdkConfig.reportUrl rather than to an endpoint under BASE_URL.
		String response = postRequest(SdkConfig.reportUrl, fileContent, timestamp, false);

		JSONObject result = null;
		try
		{
			// Parsed directly, not through SenseArResponseParser. A null or non-JSON response leaves result
			// null.
			result = new JSONObject(response);
		}
		catch (Throwable e)
		{
			;
		}

		try
		{
			// The file is deleted only on an OK status; otherwise this method leaves it in place.
			if (response != null && result != null && result.getString(ApiParams.STATUS).equals("OK"))
			{
				file.delete();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 退出房间
	 */
	public void quitBroadcaster(final String roomId, final int userId, final JsonObjectCallback callback)
	{
		this.executor.submit(new BroadcasterQuitTask(this, userId, roomId, callback));
	}

	/**
	 * 调用广播上报进入
	 */
	public void enterBroadcaster(final String roomId, final JsonObjectCallback callback)
	{
		this.executor.submit(new EnterTask(this, roomId, callback));
	}

	/**
	 * 上报广告动作（动作码1）
	 */
	public void adActionStart(String roomId, String adToken, int userId, JsonObjectCallback callback)
	{
		this.executor.submit(new AdActionStartTask(this, roomId, adToken, userId, callback));
	}

	/**
	 * 上报广告动作（动作码2）
	 */
	public void adActionTwo(String roomId, String adToken, int userId, JsonObjectCallback callback)
	{
		this.executor.submit(new AdActionTwoTask(this, roomId, adToken, userId, callback));
	}

	/**
	 * 调用接口获取道具列表。由于内部涉及I/O操作，因此带异步回调。
	 */
	public void fetchMaterialList(final String roomId, final String groupId, final JsonArrayCallback callback)
	{
		this.executor.submit(new MaterialListTask(this, roomId, groupId, callback));
	}

	/**
	 * 上报服务方广告播出。
	 */
	public void fanAdShow(String userId, String roomId, String adToken, JsonObjectCallback callback)
	{
		this.executor.submit(new FanAdShowTask(this, roomId, userId, adToken, callback));
	}

	/**
	 * 触发上传缓存数据。
	 */
	public void uploadCache()
	{
		// Starts a new thread on each call, outside the executor.
		new CacheUploadThread(this).start();
	}

	public interface JsonObjectCallback
	{
		void onResult(JSONObject result, int errorCode);
	}

	public interface JsonArrayCallback
	{
		void onResult(JSONArray result, int errorCode);
	}
}

/*
 * Runs an HTTP-style request built by a subclass and turns the returned bytes into a RequestState
 * for a ResponseListener. send stores the listener, name, target, params and url, cancels a
 * request still running, and stamps the start time. The bytes come from the subclass's request()
 * through fetchBytes. This happens either synchronously in run() or on an AsyncTask worker, whose
 * onPostExecute later reports on the UI thread. handleResponse fills the shared response according
 * to getDataType. fail() replaces the response with an error state and reports it at once. The
 * running flag and the response object are shared across both paths.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Http 请求
 */
public abstract class HttpRequest extends AsyncTask<Integer, Integer, byte[]> implements Runnable
{
	public ResponseListener					listener;
	public Object							target;				// 目标
	public String							url;
	public String							requestName;		// 请求名称
	/**
	 * handleResponse reuses this object and fail replaces it. Fields that a branch does not
	 * reassign keep their values from an earlier call.
	 */
	public RequestState						response;			// 返回
	public long								startTime;			// 记录发起请求时间
	public Map<String, String>				params;
	public Map<String, String>				headers;
	/**
	 * fetchBytes sets this flag. send and cancelRequest clear it, and run and deliverResult clear
	 * it only when a listener is present.
	 */
	public boolean							running				= false;
	public double							metricH;
	public double							metricI;
	public double							metricJ;
	public double							metricK;
	public double							metricL;
	public double							metricM;

	// view
	private View							view;

	/**
	 * Runs off the UI thread: both the fetch and the parsing in handleResponse happen here.
	 */
	@Override
	protected byte[] doInBackground(Integer[] objects)
	{
		return fetchInBackground(objects);
	}

	/**
	 * AsyncTask skips onPostExecute for a cancelled task, which is why cancelRequest reports
	 * through fail instead.
	 */
	@Override
	protected void onPostExecute(byte[] result)
	{
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer[] values)
	{
		updateProgress(values);
	}

	public HttpRequest()
	{
		this.headers = new HashMap<String, String>();
	}

	/**
	 * 发送请求.
	 * 
	 * @param listener
	 *            监听
	 */
	public HttpRequest send(ResponseListener listener)
	{
		return this.send(listener, null, null, null, null, null);
	}
	
	public HttpRequest send(ResponseListener listener, Map<String, String> params)
	{
		return this.send(listener, null, null, params, null, null);
	}

	/**
	 * 发送请求.
	 * 
	 * @param listener
	 *            监听
	 * @param target
	 */
	public HttpRequest send(ResponseListener listener, Object target)
	{
		return this.send(listener, null, target, null, null, null);
	}

	/**
	 * 发送请求.
	 * 
	 * @param listener
	 *            监听
	 * @param target
	 * @param params
	 */
	public HttpRequest send(ResponseListener listener, Object target, Map<String, String> params)
	{
		return this.send(listener, null, target, params, null, null);
	}

	/**
	 * 发送请求.
	 * 
	 * @param listener
	 *            空:表示请求结束不需要监听
	 * @param requestName
	 *            空：默认为getRequestName()
	 * @param target
	 * @param params
	 * @param view
	 * @param baseUrl
	 */
	public HttpRequest send(ResponseListener listener, String requestName, Object target, Map<String, String> params, View view, String baseUrl)
	{

		// The listener, name and target are replaced before the running check below. The 103
		// cancellation for the previous request therefore reaches the new listener, with the new
		// target and name.
		this.listener = listener;
		this.requestName = (requestName == null ? getRequestName() : requestName);
		// The target becomes response.data unless a JSON object is parsed later.
		this.target = (target == null ? this : target);
		this.params = (params == null ? new HashMap<String, String>() : params);
		// Headers survive repeated sends and are only recreated when null.
		this.headers = (this.headers == null ? new HashMap<String, String>() : this.headers);
		this.view = view;

		if (this.running)
		{
			this.cancelRequest();
		}
		this.running = false;

		this.metricH = 0L;
		this.metricI = 0L;
		this.metricJ = 0L;
		this.metricK = 0L;
		this.metricL = 0L;
		this.metricM = 0L;

		// 记录发起请求时间
		this.startTime = System.currentTimeMillis();

		// processParams runs after the null default, so an override never receives null.
		// isFirstPage, getPage and getLimit read the processed map.
		this.params = processParams(this.params);

		// The shorter overloads pass null, so url stays null unless it is set after send or inside
		// request().
		this.url = baseUrl;

		return this;
	}

	/**
	 * 进行请求
	 * 
	 * @param params
	 * @return byte[]
	 */
	protected byte[] request(Map<String, String> params)
	{
		Logger.warn("should implement request logic here!");
		return null;
	}

	/**
	 * 自己加入header数据（如：Authorization，Accept-Language等字断;
	 * <p>
	 * <code>
	 * if(!this.headers.containsKey("Accept")) {
	 * this.headers.put("Accept", "application/json"); <br>
	 * }
	 * @return Map<String,String> headers
	 */
	protected Map<String, String> getHeaders()
	{
		return null;
	}

	/**
	 * 处理请求参数，默认原样返回。
	 * 
	 * @param params
	 * @return Map<String, String>
	 */
	protected Map<String, String> processParams(Map<String, String> params)
	{
		return params;
	}

	/**
	 * 字符集
	 * 
	 * @return String
	 */
	protected String getCharset()
	{
		return "UTF-8";
	}

	/**
	 * 格式化方式
	 * 
	 * @return byte
	 */
	protected byte getFormatFlag()
	{
		return 1;
	}

	/**
	 * 返回数据类型：0 解压后解析JSON；1 解析JSON；2 解压后转字符串；3 转字符串；4 解压后取字节；5 取字节
	 */
	protected byte getDataType()
	{
		return 0;
	}

	/**
	 * 请求名称
	 * 
	 * @return String
	 */
	public String getRequestName()
	{
		return "";
	}

	/**
	 * If send was never called, send(null) first fills the defaults: no listener, target this, url
	 * null. The default request() returns null, which handleResponse treats as an empty body.
	 */
	public byte[] fetchBytes()
	{
		if (this.params == null)
			this.send(null);

		this.running = true;

		return request(this.params);
	}

	/**
	 * 同步执行请求并回调
	 */
	@Override
	public void run()
	{
		// Synchronous path on the caller's thread. Here running is cleared only when a listener
		// exists.
		this.handleResponse(this.fetchBytes());

		if (this.listener != null)
		{
			onResult(this.response); // callback
			this.listener.onRequestResult(this, this.response);
			this.running = false;
		}
	}

	protected byte[] fetchInBackground(Integer... breakpoint)
	{
		byte[] bytes = this.fetchBytes();

		this.handleResponse(bytes);

		return bytes;
	}

	/**
	 * 在UI线程执行
	 * 
	 * @param result
	 */
	protected void deliverResult(byte[] result)
	{
		// Reports this.response, which handleResponse built on the worker thread, rather than the
		// bytes argument.
		if (this.listener != null)
		{
			// callback
			onResult(this.response);
			this.listener.onRequestResult(this, this.response);
			this.running = false;
		}
	}

	protected void updateProgress(Integer... progress)
	{
	}

	/**
	 * 取消当前请求
	 */
	public void cancelRequest()
	{
		// cancel(true) may interrupt the worker. fail then builds a fresh state with code 103 and
		// notifies the listener on the caller's thread.
		if (this.running)
		{
			this.cancel(true);

			this.fail(103, "请求已取消");

			this.running = false;
		}
	}

	/*
	 * 打印请求信息
	 */
	public void logResult()
	{
		if (!this.isSuccess())
		{
			Logger.warn(String.format("request[%s] failed with message %s", this.requestName, response.url));
		}
		else
		{
			Logger.debug(String.format("request[%s] :%s", this.requestName, "success"));
		}
	}

	/*
	 * 请求成功
	 */
	public boolean isSuccess()
	{
		return (this.response != null && this.response.isNetworkMode());
	}

	/*
	 * 
	 * 数据完整
	 */
	public boolean hasPayload()
	{
		return (this.response != null && this.response.isStorageMode());
	}

	public abstract void onResult(RequestState response);

	public void onFinish(boolean force)
	{
	}

	/**
	 * finish is the only caller that passes true to onFinish; handleResponse and fail pass false.
	 * onRequestDone is sent only from here.
	 */
	public void finish()
	{
		onFinish(true);
		if (this.listener != null)
		{
			this.listener.onRequestDone(this);
		}
	}

	/*
	 * 处理返回数据
	 */
	public void handleResponse(byte[] bytes)
	{
		// A null body becomes an empty array, so the text and bytes branches report the network
		// error message.
		if (bytes == null)
		{
			Logger.error(String.format("!empty response error with Request:%s", getClass().getName()));
			bytes = new byte[0];
		}

		if (this.response == null)
			this.response = new RequestState();
		this.response.data = this.target;
		// cached is true only when the page param is exactly "1".
		this.response.cached = isFirstPage();

		switch (this.getDataType())
		{
			// Case 0 has no break and falls into case 1, so decoded bytes are parsed as JSON. If
			// decoding throws, the bytes are emptied.
			case 0:
				try
				{
					bytes = IoUtil.decode(bytes);
				}
				catch (Exception ex)
				{
					bytes = new byte[0];
				}
			case 1:
				JsonElement json = null;
				JsonParser parser = new JsonParser();
				try
				{
					json = parser.parse(new String(bytes));
				}
				catch (Exception ex)
				{
					Logger.error(String.format("parser json data error:%s", this.getClass().getName(), ex.getMessage(), ex));
				}
				// Only a JSON object takes this branch. Arrays, primitives and JSON null go to the
				// else branch.
				if (json != null && !json.isJsonNull() && json.isJsonObject())
				{
					this.response.networkMode = 1;
					this.response.url = "";

					// Example: the body {"result":0,"msg":"ok"} gives networkMode 1, storageMode
					// 0, filePath "ok" and data set to the object. A missing or null result gives
					// storageMode 106. An array result leaves storageMode unchanged, and a
					// non-numeric string makes getAsInt throw, which is caught, so storageMode is
					// also unchanged.
					JsonElement result = json.getAsJsonObject().get("result");
					if (result == null || result.isJsonNull())
					{
						// 出错
						this.response.storageMode = 106;
					}
					else
					{
						try
						{
							if (!result.isJsonArray())
							{
								this.response.storageMode = result.getAsInt();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					JsonElement msg = json.getAsJsonObject().get("msg");
					if (msg != null && !msg.isJsonNull())
					{
						this.response.filePath = msg.getAsString();
					}
					this.response.data = json;
				}
				else
				{
					this.response.networkMode = 105;
					// Parsed non-object JSON such as [1,2] gives an empty url, while a failed
					// parse gives the network message. Either way storageMode and filePath copy
					// 105 and url.
					if (json != null)
					{
						this.response.url = "";
					}
					else
					{
						this.response.url = "哎呦,网络飞外太空去啦!";
					}
					this.response.storageMode = this.response.networkMode;
					this.response.filePath = this.response.url;
				}
				break;
			// Unlike case 0, this decode call is not wrapped in a try, so its exception leaves
			// handleResponse and reaches run or fetchInBackground.
			case 2:
				bytes = IoUtil.decode(bytes);
			case 3:
				// Any non-empty body counts as success, with networkMode and storageMode both 1
				// and the payload converted to a String.
				if (bytes.length > 0)
				{
					this.response.networkMode = 1;
					this.response.url = "";
					this.response.storageMode = 1;
					this.response.filePath = "";
					this.response.payload = new String(bytes);
				}
				else
				{
					this.response.networkMode = 105;
					this.response.url = "哎呦,网络飞外太空去啦!";
					this.response.storageMode = this.response.networkMode;
					this.response.filePath = this.response.url;
				}
				break;
			case 4:
				bytes = IoUtil.decode(bytes);
			case 5:
				if (bytes.length > 0)
				{
					this.response.networkMode = 1;
					this.response.url = "";
					this.response.storageMode = 1;
					this.response.filePath = "";
					this.response.payload = bytes;
				}
				else
				{
					this.response.networkMode = 105;
					this.response.url = "哎呦,网络飞外太空去啦!";
					this.response.storageMode = this.response.networkMode;
					this.response.filePath = this.response.url;
				}
				break;
		}

		// After logging, data types 0, 1 and anything above 5 copy data into payload. That is the
		// parsed object on success and the target otherwise. A type above 5 matches no case and
		// sets only data and cached.
		logResult();
		// logResult 把 data 换成解析后的结果，监听者从 payload 读取
		if (this.getDataType() < 2 || this.getDataType() > 5)
			this.response.payload = this.response.data;
		onFinish(false);
	}

	/*
	 * 请求错误，记录错误信息
	 */
	public void fail(int errorCode, String message)
	{
		Logger.error(String.format("http request error:\n request:%s\n error:%s", this.requestName, message));
		// Each failure gets a fresh state, which discards any parsed response. running is left as
		// it was.
		this.response = new RequestState();

		this.response.networkMode = errorCode;
		this.response.url = message;
		this.response.storageMode = this.response.networkMode;
		this.response.filePath = this.response.url;
		this.response.data = this.target;

		logResult();

		if (this.listener != null)
		{
			// 出错逻辑处理
			onResult(this.response);
			this.listener.onRequestResult(this, this.response);
		}

		onFinish(false);
	}

	/*
	 * 是否返回数据的第一页
	 */
	public boolean isFirstPage()
	{
		// Only the exact string "1" counts, so "01" gives false.
		return this.params != null && this.params.containsKey("page") ? this.params.get("page").equals("1") ? true : false : false;
	}

	public int getLimit()
	{
		// Returns 0 when params is null or has no limit key; getPage follows the same rule.
		return this.params != null && this.params.containsKey("limit") ? StringConvertUtils.parseInt(this.params.get("limit")) : 0;
	}

	public int getPage()
	{
		return this.params != null && this.params.containsKey("page") ? StringConvertUtils.parseInt(this.params.get("page")) : 0;
	}

	/**
	 * 请求状态返回.
	 */
	public interface ResponseListener
	{

		/**
		 * 请求返回
		 * 
		 * @param request
		 * @param response
		 */
		public void onRequestResult(HttpRequest request, RequestState response);

		/**
		 * 请求结束，完成（success or failed）
		 * 
		 * @param request
		 */
		public void onRequestDone(HttpRequest request);

	}
}

/*
 * Builds a stream-info URL from the constructor map's scid, ssig and expirationTime entries, and
 * uses it as the request name. It passes parameters through unchanged and overrides the format and
 * data-type flags with 1 and 0. logResult hands the payload to the private handleAdvStat, which
 * fills in the response.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VideoLinkModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SignedVideoLinkTask  extends BaseRequest{
	
	private String scId ;
	private String signature ;
	private String expiration ;
	
	private String signedUrl ;
	
	/**
	 * A null map leaves every field null, including signedUrl, so getRequestName returns null.
	 */
	public SignedVideoLinkTask (Map<String, String> sinatureMap){
		if(sinatureMap != null){
			scId =sinatureMap.get("scid") ;
			signature = sinatureMap.get("ssig");
			expiration = sinatureMap.get("expirationTime");
			
			// The scid picks the base stream URL; the signature and expiration go into the query.
			signedUrl = buildSignedUrl(ShareUrls.getStreamJsonUrl(scId), signature , expiration);
		}
	}
	@Override
	public String getRequestName() {
		return signedUrl;
	}
	@Override
	protected byte getFormatFlag() {
		return 1;
	}
	@Override
	protected byte getDataType() {
		return 0;
	}
	// 参数原样返回
	@Override
	protected Map<String, String> processParams(Map<String, String> map) {
		return map;
	}
	@Override
	public void logResult() {
		// super.logResult is not called. The "result" array becomes a list of VideoLinkModel, and
		// "status" overwrites response.storageMode.
		handleAdvStat((JsonElement) response.data);
	}
	
	
	/**
	 * Appends version, os, vend, unique_id, ssig and time_stamp as a UTF-8 form-encoded query. For
	 * example, url U with signature s and expiration e gives
	 * U?version=...&os=android&vend=...&unique_id=...&ssig=s&time_stamp=e.
	 */
	public static String buildSignedUrl(String url, String signature ,String expiration){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("version", DeviceInfo.getVersionName()));
		pairs.add(new BasicNameValuePair("os", "android"));
		pairs.add(new BasicNameValuePair("vend","xiaokaxiu"));
		pairs.add(new BasicNameValuePair("unique_id",DeviceInfo.getDeviceId()));
		pairs.add(new BasicNameValuePair("ssig", signature));
		pairs.add(new BasicNameValuePair("time_stamp", expiration));
		return url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
	}
	
	/**
	 * The returned list is ignored by logResult; only the writes to response take effect.
	 */
	private List<VideoLinkModel> handleAdvStat(JsonElement ts) {
		 List<VideoLinkModel> linkList = new ArrayList<VideoLinkModel>();
		// A null payload leaves both response.data and response.storageMode untouched.
		if (null != ts) {
			try {
				JsonElement code = ts.getAsJsonObject().get("status");
				if (null != code && !code.isJsonNull()) {
					response.storageMode = code.getAsInt();
				}
				for (JsonElement je : ts.getAsJsonObject().getAsJsonArray("result")) {
					linkList.add((VideoLinkModel) VideoLinkModel.initWithDataDic(je.getAsJsonObject()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				response.storageMode = 1000;
			}
			response.data = linkList;
		}
		return linkList;
	}
}

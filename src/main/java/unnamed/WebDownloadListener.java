/*
 * Turns a WebView download request into a start request for DownloadServices. onDownloadStart
 * reads the appName and icon query parameters from the URL, packs them with the URL into a
 * DownloadApkModel and sends it as an Intent extra. userAgent, contentDisposition, mimeType and
 * contentLength are not used. Any exception is printed and logged rather than thrown back to the
 * WebView.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.yixia.service.DownloadServices;
import com.yixia.xiaokaxiu.model.DownloadApkModel;

/**
 * webView 下载监听
 */
public class WebDownloadListener implements DownloadListener {

	private Context context;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
			long contentLength) {

		try {
			// A null or empty URL is ignored without any logging.
			if (!TextUtils.isEmpty(url)) {

				Uri downloadUri = Uri.parse(url);
				// getQueryParameter returns null for a missing parameter, and that value goes
				// through StringConvertUtils.valueOf before it is stored.
				String downloadApkName = StringConvertUtils.valueOf(downloadUri.getQueryParameter("appName"));
				String downloadApkIcon = StringConvertUtils.valueOf(downloadUri.getQueryParameter("icon"));

				//封装数据
				DownloadApkModel downloadApkModel = new DownloadApkModel();
				downloadApkModel.setDownloadApkUrl(url);
				downloadApkModel.setDownloadApkIconUrl(downloadApkIcon);
				downloadApkModel.setDownloadApkName(downloadApkName);

				// 启动下载任务
				Intent intent = new Intent(context, DownloadServices.class);
				// The model travels to the service under the DOWNLOAD_APK_MODEL extra key.
				intent.putExtra("DOWNLOAD_APK_MODEL", downloadApkModel);
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LiveLogUtil.error("browser download error", e.toString());
		}
	}
}

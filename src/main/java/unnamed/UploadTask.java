package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.yixia.upload.provider.UploaderProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传一个视频: 先取得 scid, 再按分片上传视频, 最后上传封面并确认完成。
 * 进度通过 ProgressListener 通知 (100 开始, 101 百分比, 102 速度 KB/s, 103 完成),
 * 出错通过 ErrorListener 通知 (-203 网络中断, 可续传; 其它为服务器拒绝)。
 * 已上传的分片数、scid 写回 UploaderProvider 中该视频的记录, 以便续传。
 */
public class UploadTask implements Runnable {
	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
	private static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");
	private static OkHttpClient client;

	private final UploadRequest request;
	private final ContentResolver resolver;
	private final String videoPath;
	/** 为 true 时从记录中已上传的分片继续, 否则从头上传 */
	private final boolean resume;
	private final LogUploader uploadLog = new LogUploader("log_upload.log");

	public UploadTask(UploadRequest request, Context context, ContentResolver resolver, String videoPath, boolean resume) {
		this.request = request;
		this.resolver = resolver;
		this.videoPath = videoPath;
		this.resume = resume;
	}

	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	/**
	 * 上传服务器地址: 记录中的地址, 否则为接口域名
	 */
	private String getBaseUrl() {
		String base = request.getUploadBase();
		if (TextUtils.isEmpty(base)) {
			base = ShareUrls.devHostUrl;
		}
		return base;
	}

	@Override
	public void run() {
		uploadLog.open();
		File video = new File(videoPath);
		int partNumber = resume ? request.getUploadNumber() : 0;
		try {
			if (!video.exists()) {
				onError(-204, 0);
				return;
			}
			request.getProgressListener().onProgress(100, 0, null);
			if (!resume || TextUtils.isEmpty(request.getScid())) {
				ScidResult created = create(video.length());
				if (!created.isSuccessful() || TextUtils.isEmpty(created.scid)) {
					uploadLog.logRecord(created.toStat());
					onError(-201, created.httpCode);
					return;
				}
				request.setScid(created.scid);
				partNumber = 0;
				ContentValues values = new ContentValues();
				values.put("upload_scid", created.scid);
				values.put("upload_number", 0);
				values.put("upload_part_size", request.getPartSize());
				values.put("upload_base_storage", request.getUploadBase());
				updateRow(values);
			}

			long total = video.length();
			int partSize = request.getPartSize();
			int parts = (int) ((total + partSize - 1) / partSize);
			RandomAccessFile file = new RandomAccessFile(video, "r");
			try {
				byte[] buffer = new byte[partSize];
				for (; partNumber < parts; partNumber++) {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					long start = System.currentTimeMillis();
					file.seek((long) partNumber * partSize);
					int length = file.read(buffer, 0, (int) Math.min(partSize, total - (long) partNumber * partSize));
					UploadResult result = uploadPart(partNumber, buffer, length);
					if (!result.isSuccessful()) {
						uploadLog.logRecord(result.toStat());
						onError(-202, result.httpCode);
						return;
					}
					ContentValues values = new ContentValues();
					values.put("upload_number", partNumber + 1);
					values.put("upload_really", 1);
					updateRow(values);
					long elapsed = Math.max(1, System.currentTimeMillis() - start);
					// 最后一片不报 100%, 完成由 103 报告
					request.getProgressListener().onProgress(101, (partNumber + 1) * 99L / parts, null);
					request.getProgressListener().onProgress(102, length * 1000L / 1024 / elapsed, null);
				}
			} finally {
				file.close();
			}

			UploadResult finished = finish(parts);
			uploadLog.logRecord(finished.toStat());
			if (!finished.isSuccessful()) {
				onError(-202, finished.httpCode);
				return;
			}
			request.getProgressListener().onProgress(103, parts, ShareUrls.getStreamCoverUrl(request.getScid()));
		} catch (IOException e) {
			Logger.error("UploadTask", "upload " + videoPath, e);
			// 网络中断: 记录保持可续传状态
			onError(-203, partNumber);
		} catch (RuntimeException e) {
			Logger.error("UploadTask", "upload " + videoPath, e);
			onError(-202, partNumber);
		} finally {
			uploadLog.close();
		}
	}

	private void onError(int code, long result) {
		if (!Thread.currentThread().isInterrupted()) {
			request.getErrorListener().onError(code, result);
		}
	}

	private void updateRow(ContentValues values) {
		if (resolver != null) {
			resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", new String[]{videoPath});
		}
	}

	/**
	 * 申请 scid
	 */
	private ScidResult create(long size) throws IOException {
		String url = getBaseUrl() + "/upload/api/create";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", request.getKey());
		params.put("suid", IpProvider.getSuid());
		params.put("token", IpProvider.getAccessToken());
		params.put("size", size);
		params.put("duration", request.getDuration());
		params.put("part_size", request.getPartSize());
		params.put("created_time", request.getCreatedTime());
		if (!TextUtils.isEmpty(request.getExtra())) {
			params.put("extra", request.getExtra());
		}
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (String name : params.keySet()) {
			body.addFormDataPart(name, String.valueOf(params.get(name)));
		}
		long startTime = System.currentTimeMillis();
		Response response = getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
		try {
			return new ScidResult(response, url, "POST", startTime, params);
		} finally {
			response.close();
		}
	}

	private UploadResult uploadPart(int partNumber, byte[] data, int length) throws IOException {
		String url = getBaseUrl() + "/upload/api/part";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("scid", request.getScid());
		params.put("part", partNumber);
		if (!TextUtils.isEmpty(request.getUploadId())) {
			params.put("upload_id", request.getUploadId());
		}
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (String name : params.keySet()) {
			body.addFormDataPart(name, String.valueOf(params.get(name)));
		}
		body.addFormDataPart("file", "part" + partNumber, RequestBody.create(OCTET_STREAM, data, 0, length));
		long startTime = System.currentTimeMillis();
		Response response = getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
		try {
			return new UploadResult(response, url, "POST", startTime, params);
		} finally {
			response.close();
		}
	}

	/**
	 * 上传封面并确认全部分片已上传
	 */
	private UploadResult finish(int parts) throws IOException {
		String url = getBaseUrl() + "/upload/api/finish";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("scid", request.getScid());
		params.put("parts", parts);
		params.put("suid", IpProvider.getSuid());
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (String name : params.keySet()) {
			body.addFormDataPart(name, String.valueOf(params.get(name)));
		}
		if (!TextUtils.isEmpty(request.getCoverPath()) && new File(request.getCoverPath()).exists()) {
			body.addFormDataPart("cover", "cover.jpg", RequestBody.create(IMAGE_JPEG, new File(request.getCoverPath())));
		}
		long startTime = System.currentTimeMillis();
		Response response = getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
		try {
			return new UploadResult(response, url, "POST", startTime, params);
		} finally {
			response.close();
		}
	}

	/**
	 * 向服务器确认 scid 对应的视频是否已上传完成 (等待至多 timeout 毫秒); 网络不通时返回 null
	 */
	public static ScidResult checkUploadResult(long timeout, Context context, String scid, int uploadTime, long uploaded, long size) {
		String url = ShareUrls.devHostUrl + "/upload/api/check";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("scid", scid);
		params.put("suid", IpProvider.getSuid());
		params.put("upload_time", uploadTime);
		params.put("uploaded", uploaded);
		params.put("size", size);
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (String name : params.keySet()) {
			body.addFormDataPart(name, String.valueOf(params.get(name)));
		}
		long startTime = System.currentTimeMillis();
		try {
			Response response = getClient().newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
					.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			try {
				return new ScidResult(response, url, "POST", startTime, params);
			} finally {
				response.close();
			}
		} catch (IOException e) {
			Logger.error("UploadTask", "check " + scid, e);
			return null;
		}
	}
}

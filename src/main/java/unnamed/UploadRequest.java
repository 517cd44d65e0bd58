package unnamed;

/**
 * 一个视频的上传参数: 由 UploaderService 按数据库中的记录填写, 交给 UploadTask 执行
 */
public class UploadRequest {
	private final String key;
	private final String videoPath;
	private final long createdTime;
	private final int targetStatus;
	private String coverPath;
	private int duration;
	private String scid;
	private String uploadId;
	/** 已上传的分片数 */
	private int uploadNumber;
	/** 分片大小, 0 时为 128 KiB */
	private int partSize;
	/** 上传服务器地址, 为空时用接口域名 */
	private String uploadBase;
	private String extra;
	private OsUtils.ProgressListener progressListener;
	private OsUtils.ErrorListener errorListener;

	public UploadRequest(String key, String videoPath, long createdTime, int targetStatus) {
		this.key = key;
		this.videoPath = videoPath;
		this.createdTime = createdTime;
		this.targetStatus = targetStatus;
	}

	public String getKey() {
		return key;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public int getTargetStatus() {
		return targetStatus;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public int getUploadNumber() {
		return uploadNumber;
	}

	public void setUploadNumber(int uploadNumber) {
		this.uploadNumber = uploadNumber;
	}

	public int getPartSize() {
		return partSize > 0 ? partSize : 128 * 1024;
	}

	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}

	public String getUploadBase() {
		return uploadBase;
	}

	public void setUploadBase(String uploadBase) {
		this.uploadBase = uploadBase;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public OsUtils.ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(OsUtils.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public OsUtils.ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(OsUtils.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}
}

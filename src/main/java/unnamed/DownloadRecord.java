/*
 * Plain mutable holder for one download row, with getters and setters and no validation. It holds
 * an id, a URL, a local path, the bytes downloaded, the total bytes and a size.
 */
package unnamed;

public class DownloadRecord {
	private int id;
	private String url;
	private String path;
	private long downloadedBytes;
	private long totalBytes;
	private long size;

	/**
	 * Leaves every field at its default value: 0 for numbers and null for strings.
	 */
	public DownloadRecord() {
	}

	/**
	 * Sets all six fields exactly as given, in field order.
	 */
	public DownloadRecord(int id, String url, String path, long downloadedBytes,
			long totalBytes, long size) {
		this.id = id;
		this.url = url;
		this.path = path;
		this.downloadedBytes = downloadedBytes;
		this.totalBytes = totalBytes;
		this.size = size;
	}

    /**
     * Leaves downloadedBytes and totalBytes at their default of 0.
     */
    public DownloadRecord(int id, String url, String path, long size) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.size = size;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

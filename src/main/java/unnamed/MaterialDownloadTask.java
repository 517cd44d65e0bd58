/*
 * Downloads one material file on a background thread into the cache directory. Data goes first to
 * a temp file, which is renamed to the final name only after a successful transfer. Results reach
 * two parties on the UI thread: the per-request listener, which may be swapped while the task
 * runs, and the cache's DownloadCallback, which records finished files. Progress flows from
 * OkHttpHelper through the inner reporter to the listener.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 是一个文件下载任务。
 */
public class MaterialDownloadTask extends AsyncTask
{
	private URL url;
	private String cacheDir;
	private String localPath;
	private FaceAnimationEvent material;
	private DownloadCallback callback;
	private File tempFile;
	private MaterialDownloader.MaterialDownloadListener listener = null;
	private ProgressReporter reporter = new ProgressReporter();

	public MaterialDownloadTask(FaceAnimationEvent material, URL url, String cacheDir, MaterialDownloader.MaterialDownloadListener listener, DownloadCallback callback)
	{
		this.localPath = null;
		this.listener = listener;
		this.callback = callback;
		this.url = url;
		this.material = material;
		this.cacheDir = cacheDir;
		// Without a URL, localPath stays null and download returns false at once.
		if (url != null)
		{
			this.localPath = cacheDir + File.separator + FileDeleter.getName(url.getFile());
		}
	}

	protected Boolean download(Void... params)
	{
		if (url == null || this.localPath == null)
		{
			return false;
		}
		File targetFile = new File(this.localPath);
		// An existing final file counts as success. tempFile stays null, so onDownloadFinished
		// skips the rename and onDownloaded and only notifies the listener.
		if (targetFile.exists())
		{
			return true;
		}

		try
		{
			tempFile = File.createTempFile("temp", null, new File(cacheDir));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Sends a first progress update of 0 before the transfer begins.
		reporter.onProgress(0, 0);
		return OkHttpHelper.download(url, tempFile, reporter);
	}

	public void setListener(MaterialDownloader.MaterialDownloadListener listener)
	{
		if (this.listener != listener)
		{
			this.listener = listener;
		}
	}

	/**
	 * 回调下载结果。
	 */
	protected void onDownloadFinished(Boolean result)
	{
		// On failure the temp file is removed, and the listener hears DOWNLOAD_FAILED while the
		// cache callback gets onFailed.
		if (result == false)
		{
			if (this.tempFile != null)
			{
				this.tempFile.delete();
			}
			if (this.listener != null)
			{
				this.listener.onFailure(this.material, ErrorCode.DOWNLOAD_FAILED, "Download failed!");
				if (SdkConfig.enabled && material != null)
				{
					SdkConfig.reportAdEvent(material.id, "download ad failed");
				}
			}
			this.callback.onFailed(material);
		}
		else
		{
			if (this.tempFile != null)
			{
				// A failed rename is handled like a failed download, but with RENAME_FAILED.
				if (!tempFile.renameTo(new File(localPath)))
				{
					tempFile.delete();
					if (this.listener != null)
					{
						this.listener.onFailure(this.material, ErrorCode.RENAME_FAILED, "Rename file failed!");
					}
					if (SdkConfig.enabled && material != null)
					{
						SdkConfig.reportAdEvent(material.id, "rename file failed");
					}
					this.callback.onFailed(material);
					return;
				}
				if (this.callback != null)
				{
					// The byte count is the sum of the deltas the reporter received.
					this.callback.onDownloaded(material.id, FileDeleter.getName(localPath), reporter.getDownloaded());
				}
			}
			if (this.listener != null)
			{
				this.listener.onSuccess(this.material);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The task is started with no arguments, so download receives none.
		return this.download();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Runs on the UI thread after doInBackground, with its Boolean result.
		this.onDownloadFinished((Boolean) result);
	}

	public interface DownloadCallback
	{
		void onDownloaded(String materialId, String fileName, int downloadedBytes);

		void onFailed(FaceAnimationEvent material);
	}

	public interface ProgressCallback
	{
		/**
		 * 进度回调。
		 *
		 * @param totalSize       即文件大小
		 * @param downloadedDelta 是当前文件流读取到的字节数
		 */
		void onProgress(int totalSize, int downloadedDelta);
	}

	/**
	 * 进度报告工具。
	 */
	class ProgressReporter implements ProgressCallback
	{
		/**
		 * Running total of bytes read, summed from every downloadedDelta.
		 */
		private int downloaded = 0;

		private ProgressReporter()
		{
		}

		public int getDownloaded()
		{
			return this.downloaded;
		}

		@Override
		public void onProgress(int totalSize, int downloadedDelta)
		{
			this.downloaded += downloadedDelta;
			if (listener != null)
			{
				// Fraction done: for example, a totalSize of 1000 after deltas of 200 and 300
				// gives 0.5. A zero total gives 0 instead of dividing by zero.
				float progress = totalSize != 0 ? ((float) this.downloaded / totalSize) : 0;
				listener.onProgress(material, progress, this.downloaded);
			}
		}
	}
}

/*
 * Background thread that picks the default log directory when none is set and it is usable, then
 * uploads log files through the client and deletes them.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传缓存数据。
 */
class CacheUploadThread extends Thread
{
	final SenseArClient client;

	CacheUploadThread(SenseArClient client)
	{
		this.client = client;
	}

	public void run()
	{
		// 上传日志文件
		if (SdkConfig.logPath == null && FileUtils.isDirectoryUsable(SdkConfig.defaultLogDir))
		{
			SdkConfig.logPath = SdkConfig.defaultLogDir;
		}
		if (SdkConfig.logPath != null)
		{
			ArrayList<File> files = SdkConfig.listLogFiles(SdkConfig.logPath);
			if (files != null && files.size() > 0)
			{
				// Nothing is sent while there is one log file of at most 51200 bytes; otherwise
				// every existing file is handled.
				if (files.size() > 1 || files.get(0).length() > 51200L)
				{
					for (int i = 0; i < files.size(); i++)
					{
						if (files.get(i).exists())
						{
							// Files of 512000 bytes or more are not uploaded but are still deleted
							// below.
							if (files.get(i).length() < 512000L)
							{
								client.uploadLogFile(files.get(i));
							}
							files.get(i).delete();
						}
					}
				}
			}
		}
	}
}

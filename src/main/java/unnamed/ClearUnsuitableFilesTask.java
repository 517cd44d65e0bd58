/*
 * Background task that queries file records from a DexStore and deletes the dex files of each
 * record whose version differs from the current one. The query is built from mVersion, while the
 * comparison uses mCurrentVersion. Any Throwable is reported through ErrorReporter instead of
 * propagating.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

final class ClearUnsuitableFilesTask implements Runnable {
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		try {
			// 遍历文件记录，清除不是当前版本的文件
			DexStore dexStore = new DexStore(mContext, DexConfig.getConfig());
			List<FileRecord> list = (List<FileRecord>) dexStore
					.query(FileRecord.buildQuery(mVersion), FileRecord.class);
			if (list == null || list.size() <= 0) {
				return;
			}
			Iterator<FileRecord> iterator = list.iterator();
			while (iterator.hasNext()) {
				FileRecord fileRecord = (FileRecord) iterator.next();
				String version = fileRecord.getVersion();
				// 版本不一致时清除
				if (!mCurrentVersion.equalsIgnoreCase(version)) {
					String origPath = fileRecord.getPath();
					FileManager.cleanDexFiles(mContext, dexStore, origPath);
				}
			}
			return;
		} catch (Throwable t) {
			ErrorReporter.report(t, "FileManager",
					"clearUnSuitableV");
		}
	}

	/**
	 * phonyPath becomes the query key and phonyName becomes the version to keep.
	 */
	ClearUnsuitableFilesTask(Context jarPath, String phonyPath, String phonyName) {
		mContext = jarPath;
		mCurrentVersion = phonyName;
		mVersion = phonyPath;
		return;
	}

	private Context mContext;

	private String mCurrentVersion;

	private String mVersion;
}

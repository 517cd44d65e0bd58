/*
 * Single shared entry point to the download records table. Writes go through synchronized methods
 * so they never overlap, while queries and existence checks call DownloadDatabase directly.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class DownloadTaskStore {
	private static DownloadTaskStore instance;
	private final DownloadDatabase database;

	public static DownloadTaskStore getInstance(Context context) {
		// The first caller's context builds the instance; later contexts are ignored.
		if (instance == null) {
			instance = new DownloadTaskStore(context);
		}
		return instance;
	}

	private DownloadTaskStore(Context context) {
		database = new DownloadDatabase(context);
	}

	public synchronized void saveTask(DownloadRecord task) {
		database.insert(task);
	}

	public synchronized void deleteTask(String url) {
		database.delete(url);
	}

	public synchronized void updateTask(String url, int downloaded, long total) {
		database.update(url, downloaded, total);
	}

	public List<DownloadRecord> getTasks(String namespace) {
		return database.query(namespace);
	}

    public boolean hasTask(String url, int id) {
        return database.exists(url, id);
    }
}

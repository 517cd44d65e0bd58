/*
 * Background service that downloads a song's zip archive, extracts it into the app cache and
 * records it in the music database, and that also deletes such downloads on request. Commands
 * arrive as start intents with an int "type" extra and a parcelled MusicBean. Each download or
 * delete runs as a task on a cached thread pool, and outcomes are posted on the default EventBus
 * as MusicStateEvent objects. A synchronized set of pending beans, compared by name through
 * MusicBean equality, caps concurrent downloads at three and drops repeats. The download task
 * removes the bean from that set before posting its final outcome.
 */
package tv.garvoza.publish.ktv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.publish.bean.MusicBean;

import unnamed.CacheDirProvider;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileDownloader;
import unnamed.MusicDao;
import unnamed.MusicStateEvent;
import unnamed.ProgressCallback;
import unnamed.FileNameUtils;
import unnamed.Unzipper;

public class DownloadMusicService extends Service {

    private MusicDao musicDb;
    private ExecutorService executor;
    private Unzipper unzipper;
    /**
     * Beans with a download in flight. All access locks on the set itself, since onStartCommand
     * adds on the main thread while download tasks and their callbacks remove from other threads.
     */
    private HashSet<MusicBean> pendingDownloads;

    @Override
    public void onCreate() {
        super.onCreate();
        musicDb = MusicDao.getInstance(getApplicationContext());
        // Cached pool: each submitted download or delete takes an idle thread or a new one, so
        // tasks run side by side. The three-slot cap limits downloads only, not deletes.
        executor = Executors.newCachedThreadPool();
        unzipper = new Unzipper();
        pendingDownloads = new HashSet<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            try {
                // Type 1 requests a download and type 2 a delete. A missing extra reads as -1 and,
                // like any other value, is ignored.
                int type = intent.getIntExtra("type", -1);
                MusicBean bean;
                switch (type) {
                    case 1:
                        bean = intent.getParcelableExtra("bean");
                        synchronized (pendingDownloads) {
                            // The size check, the membership check and the add all happen under
                            // one lock, so two quick requests cannot both take the last slot. For
                            // example, with three songs pending, a fourth request only shows the
                            // queue-full toast, and a repeat of a pending name is dropped without
                            // any toast.
                            if (pendingDownloads.size() >= 3) {
                                Toast.makeText(this, "下载队列已满，请稍后", Toast.LENGTH_SHORT).show();
                            } else {
                                if (bean != null && !pendingDownloads.contains(bean)) {
                                    Toast.makeText(this, "开始下载，请稍后", Toast.LENGTH_SHORT).show();
                                    pendingDownloads.add(bean);
                                    downloadMusic(bean);
                                }
                            }
                        }
                        break;
                    case 2:
                        bean = intent.getParcelableExtra("bean");
                        if (bean != null) {
                            // Deletion is not checked against the pending set.
                            deleteMusic(bean);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除歌曲
     */
    private void deleteMusic(final MusicBean music) {
        // Looks up the stored row by songId. When that row has a file path that still exists on
        // disk, it clears the path through CacheDirProvider and then deletes the row. Code 2 is
        // posted afterwards even if no row or file was found; -2 is posted only when an exception
        // is thrown.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MusicBean local = musicDb.getMusic(music.getSongId());
                    if (local != null) {
                        String filePath = local.getFilePath();
                        if (filePath != null) {
                            File fileZip = new File(filePath);
                            if (fileZip.exists()) {
                                CacheDirProvider provider = new CacheDirProvider();
                                provider.clearCache(fileZip);
                                musicDb.deleteMusic(music.getSongId());
                            }
                        }
                    }
                    EventBus.getDefault().post(new MusicStateEvent(2, 100, music));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new MusicStateEvent(-2, 100, music));
                }
            }
        });
    }

    /**
     * 下载歌曲
     */
    private void downloadMusic(final MusicBean music) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDirProvider provider = new CacheDirProvider();
                    // Downloads live under a music subdirectory of the cache dir. If that
                    // directory cannot be created, the task ends with code -1 and progress 0.
                    File cacheDir = new File(provider.getCacheDir(DownloadMusicService.this), "/music/");
                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                        removePending(music);
                        EventBus.getDefault().post(new MusicStateEvent(-1, 0, music));
                        return;
                    }
                    // Without a URL there is nothing to fetch or name the file after, so the task
                    // ends with -1.
                    if (music == null || TextUtils.isEmpty(music.getUrl())) {
                        removePending(music);
                        EventBus.getDefault().post(new MusicStateEvent(-1, 0, music));
                        return;
                    }
                    // The extraction directory is named by the MD5 helper applied to the URL, so
                    // the same URL maps to the same directory on every run.
                    final File file = new File(cacheDir.getPath(), FileNameUtils.md5(music.getUrl()));
                    // Short-circuit: if the directory exists and the database already has a row
                    // for this songId, the task posts code 1 with progress 100 and skips the
                    // download. A directory with no row is downloaded again.
                    if (file.exists()) {
                        MusicBean helper = musicDb.getMusic(music.getSongId());
                        if (helper != null) {
                            removePending(music);
                            EventBus.getDefault().post(new MusicStateEvent(1, 100, music));
                            return;
                        }
                    }
                    final File fileZip = new File(file.getPath() + ".zip");
                    if (fileZip.exists()) {
                        fileZip.deleteOnExit();
                    }
                    FileDownloader helper = new FileDownloader() {
                        @Override
                        public String getUrl() {
                            return music.getUrl();
                        }
                    };
                    helper.download(null, fileZip, new ProgressCallback() {
                        @Override
                        public void onLength(long length) {
                            // Stores the reported length in duration so that onProgress can turn
                            // bytes read into a percentage.
                            music.setDuration(length);
                        }

                        @Override
                        public void onProgress(long readin) {
                            // Float division gives the percentage: 500000 of 2000000 bytes gives
                            // 25, which is posted with code 3.
                            int percent = (int) ((float) readin / music.getDuration() * 100);
                            EventBus.getDefault().post(new MusicStateEvent(3, percent, music));
                        }

                        @Override
                        public void onDone(boolean success) {
                            if (!success) {
                                removePending(music);
                                EventBus.getDefault().post(new MusicStateEvent(-1, 0, music));
                                return;
                            }
                            // Extracts into the directory, creating it if needed. It then records
                            // the directory and the paths of the .aac and .lrc entries found
                            // directly inside it; if several entries match, the last one listed
                            // wins.
                            if (file.exists() || file.mkdirs()) {
                                unzipper.unzip(fileZip.getPath(), file);
                                if (fileZip.delete()) {
                                    fileZip.deleteOnExit();
                                }
                                music.setFilePath(file.getAbsolutePath());
                                music.setStatus(1);
                                File[] childFiles = file.listFiles();
                                for (File child : childFiles) {
                                    if (child.getName().endsWith(".aac")) {
                                        music.setAacPath(child.getAbsolutePath());
                                    } else if (child.getName().endsWith(".lrc")) {
                                        music.setLrcPath(child.getAbsolutePath());
                                    }
                                }
                                // The slot is freed before the name changes, as membership follows
                                // the name.
                                removePending(music);
                                // Apostrophes in name and album become backticks before the row is
                                // stored. A song may have no album.
                                if (music.getName().contains("'"))
                                    music.setName(music.getName().replace("'", "`"));
                                if (music.getAlbum() != null && music.getAlbum().contains("'"))
                                    music.setAlbum(music.getAlbum().replace("'", "`"));
                                try {
                                    // An insert failure posts -1. The slot was already freed
                                    // above, and the extracted files stay on disk.
                                    musicDb.insertMusic(music);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EventBus.getDefault().post(new MusicStateEvent(-1, 0, music));
                                    return;
                                }
                                EventBus.getDefault().post(new MusicStateEvent(1, 100, music));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    removePending(music);
                    EventBus.getDefault().post(new MusicStateEvent(-1, 0, music));
                }
            }
        });
    }

    /**
     * Locks the same set that onStartCommand uses. Removal matches by equals, so it finds the bean
     * only while its name is still the one it was added with.
     */
    private void removePending(MusicBean music) {
        synchronized (pendingDownloads) {
            pendingDownloads.remove(music);
        }
    }
}

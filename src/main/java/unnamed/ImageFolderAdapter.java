/*
 * Lists media folders, each row showing a thumbnail, the folder title and the value of
 * folder.flags. A folder without an item shows its cover path directly. A folder with an item gets
 * its thumbnail from loadMediaThumb, which resolves a file path on a background thread. It tries a
 * cached jpg named by the MD5 of the item key, then the MediaStore video thumbnail table, then the
 * image thumbnail table, then frame extraction into the cache file, and marks the item failed if
 * all of these fail. Results are posted to the UI thread and applied only while thumbnailTags
 * still maps the view to that item's key. cancelLoads interrupts every thread recorded in
 * loadingThreads.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageFolderAdapter extends BaseAdapter {

    /**
     * Column 0 of both projections is the thumbnail file path, which the loader reads with
     * cursor.getString(0).
     */
    private static final String[] VIDEO_PROJECTION = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID, };

    private static final String[] IMAGE_PROJECTION = { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID, };

    private List<MediaFolder> folders;
    private Activity activity;

    /** 保存所有正在加载中的缩略图 */
    private HashMap<MediaItem, Thread> loadingThreads;
    private HashMap<String, Thread> loadingTagThreads;

    /**
     * May be null; loadMediaThumb then does nothing, so only the folder-cover path shows images.
     */
    private File cacheDir;

    /**
     * Maps each icon view to the path it was last asked to show, so a late result for a recycled
     * view is dropped. Weak keys let entries go once a view is no longer referenced. The field is
     * static and is replaced by each constructor call, so it is shared across instances.
     */
    private static Map<SimpleDraweeView, String> thumbnailTags;

    public ImageFolderAdapter(Activity activity) {
        this.activity = activity;
        this.folders = new ArrayList<MediaFolder>();
        loadingThreads = new HashMap<MediaItem, Thread>();
        this.loadingTagThreads = new HashMap<String, Thread>();
        thumbnailTags = Collections.synchronizedMap(new WeakHashMap<SimpleDraweeView, String>());
        this.cacheDir = Application.getThumbsDir();
        // The thumbnail cache directory is created up front so the extraction step can write into
        // it.
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Keeps the given list as is and redraws the rows at once.
     */
    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_import_image_folder, null);
        }

        MediaFolder folder = (MediaFolder) getItem(position);
        SimpleDraweeView icon = (SimpleDraweeView) ViewHolderUtil.findView(convertView, com.kevin.crop.R.id.icon);
        TextView title = (TextView) ViewHolderUtil.findView(convertView, com.kevin.crop.R.id.title);
        TextView count = (TextView) ViewHolderUtil.findView(convertView, R.id.count);

        // A thumbnail is requested only for folders with a non-blank key that have not already
        // failed. Otherwise the icon is left as it was.
        if (BlankTextUtil.isNotBlank(folder.key) && !folder.thumbnailFailed) {
            if (folder.item == null) {
                loadFolderCover(icon, folder);
            } else {
                loadMediaThumb(icon, folder.item);
            }
        }

        title.setText(folder.title);
        // The count is concatenated into a string before being shown.
        count.setText("" + folder.flags);
        return convertView;
    }

    private void loadFolderCover(SimpleDraweeView view, MediaFolder coverItem) {
        // Without a cover path the request is skipped and the view's tag is not updated.
        if (BlankTextUtil.isBlank(coverItem.coverPath)) {
            return;
        }
        // Retagging the view makes any pending item load for it fail the tag check in postToUi.
        thumbnailTags.put(view, coverItem.coverPath);
        FrescoImageHelper.setFilePath(view, coverItem.coverPath);
    }

    private void loadMediaThumb(SimpleDraweeView icon, final MediaItem item) {
        // There must be a cache directory, an item and a non-blank key; otherwise nothing is
        // loaded or tagged.
        if (cacheDir == null || item == null || BlankTextUtil.isBlank(item.key)) {
            return;
        }

        final String path = item.key;
        final SimpleDraweeView view = icon;
        // The tag is set before any async work, so the posted result can check it is still wanted.
        thumbnailTags.put(view, path);

        // A thumbnail path that is already known is shown at once, and no thread is started.
        if (BlankTextUtil.isNotBlank(item.thumbnailPath)) {
            FrescoImageHelper.setFilePath(icon, item.thumbnailPath);
        } else if (loadingThreads == null || loadingThreads.get(item) == null || loadingThreads.get(item).isInterrupted() || (!loadingThreads.get(item).isAlive() && !item.thumbnailFailed)) {
            Thread thread = new Thread(new Runnable() {
                // Runs on the loader thread and does nothing once interrupted. The UI-thread
                // runnable then applies the result only if this view is still tagged with this
                // path.
                private void postToUi() {
                    if (item == null || Thread.currentThread().isInterrupted() || activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tagUrl = thumbnailTags.get(view);
                            if (tagUrl != null && tagUrl.equals(path)) {
                                if (item.thumbnailFailed) {
                                    // On failure a fixed resource URI is shown in place of a
                                    // thumbnail.
                                    view.setImageURI(Uri.parse("res://com.yixia.xiaokaxiu/2130838090"));
                                } else {
                                    if (BlankTextUtil.isNotBlank(item.thumbnailPath)) {
                                        FrescoImageHelper.setFilePath(view, item.thumbnailPath);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void run() {
                    // Naming the cache file by the MD5 of the key makes the same media key map to
                    // the same file on later runs.
                    String pathMd5 = Md5Util.md5(path);
                    File thumbFile = new File(cacheDir, pathMd5 + ".jpg");
                    if (FileDeleter.isValidFile(thumbFile)) {
                        item.thumbnailPath = thumbFile.getPath();
                        postToUi();
                    } else {
                        ContentResolver cr = activity.getContentResolver();
                        if (cr != null) {
                            // 尝试使用VideoThumnail截屏
                            Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + item.id, null, null);
                            if (cursor != null) {
                                if (cursor.getCount() == 0) {
                                    cursor.close();
                                    cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + item.id, null, null);
                                }
                                // The first row's path is used only if that file is valid, and the
                                // cursor is closed before returning.
                                if (cursor != null && cursor.moveToFirst()) {
                                    String v = cursor.getString(0);
                                    cursor.close();
                                    if (FileDeleter.isValidFile(v)) {
                                        item.thumbnailPath = v;
                                        postToUi();
                                        return;
                                    }
                                }
                                // Closes the cursor on the paths that did not close it above, such
                                // as an empty image query or an invalid file.
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                        }

                        // VideoThumnail失败，使用自己的接口
                        if (!Thread.currentThread().isInterrupted()) {
                            try {
                                Logger.debug("devuser", "调用ffmpeg截屏");
                                if (FfmpegUtil.extractFrame(path, thumbFile.getPath(), item.kind)) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }
                                    if (FileDeleter.isValidFile(thumbFile)) {
                                        item.thumbnailPath = thumbFile.getPath();
                                        postToUi();
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            // Extraction returning false, an invalid output file and an exception
                            // all end here. The item is marked failed and postToUi shows the
                            // fallback image, unless the thread was interrupted.
                            if (!Thread.currentThread().isInterrupted()) {
                                item.thumbnailFailed = true;
                                postToUi();
                            }
                        }
                    }
                }
            });
            thread.start();
            // The thread is recorded after starting, so the condition above sees it on the next
            // bind.
            loadingThreads.put(item, thread);
        }
    }

    /**
     * Interruption is cooperative: a thread notices it only at its isInterrupted checks, so a
     * query or extraction already running still finishes.
     */
    public void cancelLoads() {
        if (loadingThreads != null) {
            for (Map.Entry<MediaItem, Thread> e : loadingThreads.entrySet()) {
                Thread t = e.getValue();
                if (t != null) {
                    t.interrupt();
                }
            }
        }
    }

}

/*
 * Shows the videos picked for a work as a RecyclerView strip and downloads the remote ones one
 * after another. videos and downloadItems are parallel lists kept index-aligned: each
 * LocalVideoModel gets a DownloadItem that holds its signed link, target path and
 * LocalVideoDownloadTask. The adapter is each task's listener. Its callbacks update the bound
 * progress bar and post codes to a Handler, where a completion, or a cancel during a run, calls
 * downloadNext. downloadNext picks the first item not yet marked done, renews an expired signature
 * through VideoDetailRequest when needed, and executes the task; when no item is left it notifies
 * OnDownloadFinishListener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, LocalVideoDownloadTask.DownloadTaskListener {

    /**
     * Target folder for downloaded files, built once when the class loads from the external
     * storage root; addDownloadItem appends the filter name to it.
     */
    private static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/xiaokaxiu/";

    private LayoutInflater inflater;
    private Context context;
    private List<LocalVideoModel> videos = new ArrayList<LocalVideoModel>();

    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener = null;
    private OnDownloadFinishListener downloadFinishListener = null;
    /**
     * Same order and length as videos; each add and remove touches both lists, so one position
     * indexes the pair.
     */
    private List<DownloadItem> downloadItems = new ArrayList<>();
    /**
     * True while a sequential run is in progress. A cancel message advances the queue only when
     * this is set.
     */
    public boolean downloading = false;
    /**
     * Controls the fork icon on every row. It is set back to true when the queue finishes, in
     * cancelAll, and on an error with no network.
     */
    public boolean showCheckbox = true;
    private int lastIndex;
    private Resources resources;
    private VideoDetailRequest contentRequest;
    /**
     * Item chosen by the latest downloadNext call; the signature refresh callback writes the
     * renewed link into it.
     */
    private DownloadItem pendingItem;

    public LocalVideoDownloadAdapter(Context context, List<LocalVideoModel> videos, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.videos = videos;
        // Local videos start marked done, so the queue only fetches the remote ones.
        for (LocalVideoModel video : videos) {
            addDownloadItem(video, video.isLocal());
        }
        this.recyclerView = recyclerView;
        resources = this.context.getResources();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuViewHolder viewHolder = (MenuViewHolder) holder;
        LocalVideoModel model = videos.get(position);
        DownloadItem item = downloadItems.get(position);
        // A task is created lazily here, and again after onComplete drops it, because an AsyncTask
        // can execute only once.
        if (item.task == null) {
            item.setTask(new LocalVideoDownloadTask(item, this));
        }
        item.setPosition(position);
        // The item keeps the bar of the row it is bound to, so task callbacks can update it; once
        // the row is recycled, the next bind replaces the bar.
        item.setProgressBar(viewHolder.progressBar);

        // 根据task的状态判断当前显示的是不是正在下载
        if (item.task.getStatus() == AsyncTask.Status.RUNNING
                && !item.isDownloading()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(item.getProgress());
        } else {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setProgress(0);
        }
        FrescoImageHelper.setUrlOrFilePath(viewHolder.coverView, item.getLocalvideocover());
        viewHolder.titleText.setText(item.getLocalVideoName());
        // Both the row and the fork icon carry the model as their tag, so onClick can pass it on
        // and the listener tells them apart by the view.
        viewHolder.itemView.setTag(model);
        viewHolder.forkIcon.setTag(model);
        if (showCheckbox) {
            viewHolder.forkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.forkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createMenuViewHolder(viewGroup, type);
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(R.layout.my_work_frag_bottom_menu_recycler_item, parent, false);
        MenuViewHolder holder = new MenuViewHolder(mView);
        holder.itemView.setOnClickListener(this);
        holder.forkIcon.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (LocalVideoModel) v.getTag());
        }

    }


    @Override
    public void onStart(Object obj) {

        // Code 1 only logs. Code 2 from onProgress has no case and falls to default.
        handler.sendEmptyMessage(1);
        final DownloadItem item = (DownloadItem) obj;
        ProgressBar progressBar = item.getProgressBar();
        // Rebinding every row refreshes the bars, and the scroll brings the started item into
        // view.
        notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(downloadItems.indexOf(item));
        // An item not bound yet has no bar; its bind shows the progress of the running task.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Object obj) {
        final DownloadItem item = (DownloadItem) obj;
        // The error is handled half a second later on the handler. That clears downloading and,
        // when offline, shows a toast and the fork icons again; the queue is not advanced.
        handler.sendEmptyMessageDelayed(4, 500);
        final ProgressBar progressBar = item.getProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onProgress(Object data) {
        handler.sendEmptyMessage(2);
        final DownloadItem item = (DownloadItem) data;
        ProgressBar progressBar = item.getProgressBar();
        if (progressBar != null) {
            progressBar.setProgress(item.getProgress());
        }
    }

    @Override
    public void onComplete(Object object) {
        handler.sendEmptyMessage(3);
        DownloadItem item = (DownloadItem) object;
        // Marks the item done so downloadNext skips it; code 3 then posts 6, which starts the next
        // item.
        item.setDownloading(true);
        LocalVideoDownloadTask task = item.getTask();
        // The finished task is cancelled and dropped, so a later bind builds a fresh one.
        task.cancel(true);
        item.setTask(null);
        final ProgressBar progressBar = item.getProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onCancel(Object data) {

        // A cancel advances the queue only during a run, so cancelAll, which clears downloading
        // first, does not restart downloads.
        handler.sendEmptyMessage(5);
    }

    /**
     * Created without a Looper, so messages are handled on the thread that built the adapter. The
     * codes are 1 start, 2 progress, 3 complete, 4 error, 5 cancel and 6 download next.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //开始后
                    LiveLogUtil.debug("err", "start");
                    break;
                case 3:
                    //完成后
                    LiveLogUtil.debug("err", "complete");
                    sendEmptyMessage(6);
                    break;
                case 4:
                    //错误时
                    LiveLogUtil.debug("err", "error" + CommonUtils.isNetworkConnected(context));
                    downloading = false;
                    if (!CommonUtils.isNetworkConnected(context)) {
                        DarkToastUtil.showToast(context,
                                resources.getString(R.string.networkerror));
                        showCheckbox = true;
                        notifyDataSetChanged();
                    }
                    break;
                case 5:
                    if (downloading) {
                        sendEmptyMessage(6);
                    }
                    break;
                case 6:
                    //下载下一个
                    downloadNext();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 全部清空
     */
    public void cancelAll() {
        // The flag is cleared first so that onCancel callbacks from the cancelled tasks do not
        // advance the queue.
        downloading = false;
        for (DownloadItem item : downloadItems) {
            if (item.task != null) {
                item.task.cancel(true);
                item.task = null;
            }
        }
        videos.clear();
        downloadItems.clear();
        showCheckbox = true;
        // Dropping queued messages stops a pending 6 or a delayed 4 from acting on the emptied
        // lists.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * 删除一条数据
     */
    public void removeVideo(LocalVideoModel video) {
        if (video != null) {
            // The index found in videos is used for downloadItems too, which relies on the two
            // lists staying aligned.
            int position = videos.indexOf(video);
            if (position < 0 || position > downloadItems.size()) return;
            DownloadItem item = downloadItems.get(position);
            // A running task for the removed item is cancelled and detached before the pair is
            // removed.
            LocalVideoDownloadTask downloadTask = item.task;
            if (downloadTask != null) {
                downloadTask.cancel(true);
                item.task = null;
            }
            notifyItemRemoved(position);
            videos.remove(video);
            downloadItems.remove(item);
            // lastIndex tracks the last position and is 0 for an empty list; for example, removing
            // one of three videos leaves 1.
            lastIndex = getItemCount() == 0 ? 0 : getItemCount() - 1;

        }
    }


    /**
     * 全部文件是否都已存在的检查
     */
    public boolean allFilesReady() {
        // Returns true for an empty list; otherwise returns false at the first video whose file is
        // missing.
        boolean result = true;
        for (LocalVideoModel video : videos) {
            boolean checkFile = false;
            // Local videos are checked at their own path; remote ones are checked at the path
            // addDownloadItem set to VIDEO_DIR plus the filter name.
            if (video.isLocal()) {
                if (FileUtils.fileExists(video.getLocalVideoPath()))
                    checkFile = true;
            } else {
                if (FileUtils.fileExists(video.getTranscodedvideopath()))
                    checkFile = true;
            }
            if (!checkFile)
                return false;
        }

        return result;
    }


    public void downloadNext() {

        // The flag stays raised for the whole run. It is lowered only when no item is left, by an
        // error, or by cancelAll.
        downloading = true;
        DownloadItem item = null;
        for (int i = 0; i < downloadItems.size(); i++) {
            // isDownloading() is true for local items from the start and for remote ones once
            // onComplete has run, so the first false entry is the next file to fetch.
            if (!downloadItems.get(i).isDownloading()) {
                pendingItem = downloadItems.get(i);
                item = pendingItem;
                break;
            }
        }
        // When no item is left the run ends: the listener is told, the fork icons come back, and a
        // toast reports that all downloads are done.
        if (item == null) {
            downloading = false;
            if (downloadFinishListener != null) {
                downloadFinishListener.onDownloadFinished();
            }
            if (!showCheckbox) {
                showCheckbox = true;
                notifyDataSetChanged();
            }
            DarkToastUtil.showToast(context, "下载全部完成");
            return;
        }

        if (downloadItems == null || downloadItems.size() <= 0) return;
        if (item.isLocal()) {
            downloadNext();
        } else {
            LocalVideoDownloadTask task = item.getTask();
            // An item not bound yet has no task, and an AsyncTask runs only once, so a missing or
            // finished task is replaced before executing.
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new LocalVideoDownloadTask(item, this);
                item.setTask(task);
            }
            // A task that is already running is left alone, so calling downloadNext again
            // mid-download starts nothing.
            if (task.getStatus() == AsyncTask.Status.PENDING) {

                // 链接已过期时先重新获取签名
                if (System.currentTimeMillis() > StringConvertUtils.parseLong(item
                        .getExpirationTime())) {

                    Map<String, String> params = new HashMap<>();
                    params.put("videoid",
                            StringConvertUtils.valueOf(item.getVideoid()));

                    contentRequest = new VideoDetailRequest();
                    contentRequest.send(new HttpRequest.ResponseListener() {

                        @Override
                        public void onRequestResult(HttpRequest req, RequestState state) {
                            // Only a storage-mode result carries the video payload; in any other
                            // state the queue stays idle until something calls downloadNext again.
                            if (state.isStorageMode()) {
                                HashMap<String, Object> result = (HashMap<String, Object>) state.payload;
                                Logger.debug("VideoContentRequest ");
                                VideoModel content = (VideoModel) result.get("video");
                                if (content != null && pendingItem != null) {
                                    // The renewed sign and expiry replace the old ones, and a new
                                    // signed URL is built from the returned link. The recursive
                                    // call then finds the same item, now unexpired, and executes
                                    // its task.
                                    pendingItem.setSign(content.getSign());
                                    pendingItem
                                            .setExpirationTime(content
                                                    .getExpirationTime());
                                    pendingItem
                                            .setVideolinkurl(SignedVideoLinkTask.buildSignedUrl(content.linkurl, content.getSign(), content.getExpirationTime()));

                                    downloadNext();
                                }
                            }
                        }

                        @Override
                        public void onRequestDone(HttpRequest req) {

                        }
                    }, params).execute();


                } else {
                    // A valid link starts the download at once, and the task reports back through
                    // the listener callbacks above.
                    task.execute();
                    LiveLogUtil.debug("err", "downLoadMode Position = " + item.getPosition());
                }
            }
        }

    }
    /**
     * 添加一条新数据
     */
    public void addVideo(LocalVideoModel video, boolean local) {

        int type = video.getVideotype();
        // Type 9 or 10 is refused, and so is any clip whose height and width are both known and
        // neither is 480. For example, 720x1280 is refused, while 480x640 and 0x0 pass.
        if (type == 9 || type == 10 ||
                (video.getMediaHeight() != 0.0F && video.getMediaWidth() != 0.0F
                && video.getMediaHeight() != 480.0F && video.getMediaWidth() != 480.0F)) {
            DarkToastUtil.showToast(context, "视频尺寸不同");
        } else if (local && !FileUtils.fileExists(video.getLocalVideoPath())) {

            DarkToastUtil.showToast(context, "此视频缺少文件不可用");
        } else {
            // Appends to both lists together to keep them aligned, then notifies the new last
            // position.
            videos.add(videos.size(), video);
            addDownloadItem(video, local);
            lastIndex = getItemCount() == 0 ? 0 : getItemCount() - 1;
            notifyItemInserted(getItemCount() - 1);
            notifyItemChanged(getItemCount() - 1);

        }

    }

    /**
     * 添加下载Item数据
     */
    private void addDownloadItem(LocalVideoModel video, boolean local) {

        DownloadItem item = new DownloadItem();
        item.setFilterName(video.getFilterName());
        item.setVideolinkurl(video.getVideolinkurl());
        item.setLocalVideoCover(video.getLocalVideoCover());
        item.setLocal(local);
        // The done flag starts equal to local, which is how downloadNext skips local items.
        item.setDownloading(local);
        item.setTranscodedvideopath(VIDEO_DIR
                + video.getFilterName());
        item.setLocalVideoName(video.getLocalVideoName());
        item.setExpirationTime(video.getExpirationTime());
        item.setSign(video.getSign());
        item.setVideoid(video.getVideoid());

        // The source model also gets the local flag and, for remote videos, the same target path,
        // which allFilesReady then checks.
        video.setLocal(local);
        if (!local)
            video.setTranscodedvideopath(VIDEO_DIR
                    + video.getFilterName());

        downloadItems.add(downloadItems.size(), item);

    }


    class MenuViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        ImageView forkIcon;
        TextView titleText;
        ProgressBar progressBar;

        MenuViewHolder(View view) {
            super(view);
            coverView = (SimpleDraweeView) view.findViewById(R.id.my_work_frag_bottom_menu_recycler_item_sdv);
            forkIcon = (ImageView) view.findViewById(R.id.my_work_frag_bottom_menu_recycler_item_fork);
            titleText = (TextView) view.findViewById(R.id.my_work_frag_bottom_menu_recycler_item_tv);
            progressBar = (ProgressBar) view.findViewById(R.id.my_work_frag_bottom_menu_recycler_item_pb);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, LocalVideoModel video);
    }

    public interface OnDownloadFinishListener {
        void onDownloadFinished();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDownloadFinishListener(OnDownloadFinishListener downloadFinishListener) {
        this.downloadFinishListener = downloadFinishListener;
    }

    /**
     * Keeps its own fields for local, expiration, video id and sign behind the overridden
     * accessors, so values set on the item are read back from here and not from the base model.
     */
    public class DownloadItem extends LocalVideoModel {

        private int progress;
        private LocalVideoDownloadTask task;
        /**
         * True means nothing is left to fetch: it is set for local items at creation and by
         * onComplete.
         */
        private boolean downloading = false;
        private boolean local;
        /**
         * Last bound adapter position, used only for logging.
         */
        private int position;
        private ProgressBar progressBar;
        private int progressVisibility = View.GONE;
        private long videoId;
        private String sign;
        private String expirationTime;

        public boolean isDownloading() {
            return downloading;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        @Override
        public boolean isLocal() {
            return local;
        }

        @Override
        public void setLocal(boolean local) {
            this.local = local;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public LocalVideoDownloadTask getTask() {
            return task;
        }

        public void setTask(LocalVideoDownloadTask task) {
            this.task = task;
        }

        @Override
        public String getExpirationTime() {
            return expirationTime;
        }

        @Override
        public void setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
        }

        @Override
        public long getVideoid() {
            return videoId;
        }

        @Override
        public void setVideoid(long videoid) {
            this.videoId = videoid;
        }

        @Override
        public String getSign() {
            return sign;
        }

        @Override
        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

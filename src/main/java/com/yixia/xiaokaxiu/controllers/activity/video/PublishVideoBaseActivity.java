/*
 * Publishes a recorded local video by handing its file to a bound upload service, showing progress
 * from upload broadcasts, and then registering the video with the server. The video upload and,
 * for types 9 and 10, a separate cover upload run side by side; scid (set when the upload
 * broadcast reports completion) and coverUrl (set by the cover callback) are the shared state.
 * Each side checks whether the other has already finished, so submitVideo runs once the second of
 * the two arrives. submitVideo builds videoParams and sends the create request, whose result sets
 * the saved state and triggers share info. Ads, share info and a "finish" event bus message feed
 * the share screen and closing.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.ChildClickableView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.CreateVideoRequest;
import unnamed.DataCache;
import unnamed.CommonUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.GetAdvRequest;
import unnamed.HttpRequest;
import unnamed.HttpRequest.ResponseListener;
import unnamed.FrescoImageHelper;
import unnamed.LogUploader;
import unnamed.Logger;
import unnamed.RequestState;
import unnamed.ShareInfoTask;
import unnamed.ShareUrls;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AnalyticsHelper;
import unnamed.DarkToastUtil;
import unnamed.UploadFileRequest;

/**
 * 发布视频基类：判断网络后上传视频文件，并创建视频信息
 */
public class PublishVideoBaseActivity extends SXBaseActivity {

    /**
     * 要发布的视频
     */
    public LocalVideoModel localVideo;

    protected RelativeLayout videoLayout;
    private ProgressBar progressBar;
    private TextView uploadPercentTxt;
    private TextView shareTxt;

    public ChildClickableView parentLay;

    /**
     * Written as 1 when the uploading UI is shown; nothing in this class reads it.
     */
    private int uploadState;
    /**
     * True between entering the uploading UI and either completion (broadcast type 103) or
     * failure; the back key finishes the activity only while it is false.
     */
    private boolean uploading;

    private int shareRetryCount;
    private ShareInfoTask shareInfoTask;
    /**
     * 创建视频信息
     */
    public CreateVideoRequest videoCreateTask;
    /**
     * Server id of the uploaded file, looked up from the local upload log when the type 103
     * broadcast arrives; non-null here means the video upload has finished.
     */
    private String scid;
    /**
     * Set only by the cover upload callback; isCoverUploaded treats any non-null value as a
     * finished cover.
     */
    private String coverUrl;
    protected UploadFileRequest coverUploadTask;
    /**
     * Never assigned in this class, so it stays false unless a subclass sets it; onClick reads it
     * to decide whether a tap publishes.
     */
    protected boolean isCoverGenerating;
    protected String coverPath;
    private boolean coverUploaded;
    /**
     * Replaced wholesale by each successful share info response, so references taken earlier point
     * to the old object; completion code mutates whichever instance is current.
     */
    private ShareModel shareModel=new ShareModel();
    /**
     * Read from the intent extra local_video_from with default 0; value 2 triggers a count refresh
     * event after creation, and value 5 changes the analytics labels for type 4 videos.
     */
    private int localVideoFrom;
    /**
     * Starts empty and is replaced when the ad response arrives; the share screen receives
     * whatever list is current at upload completion.
     */
    public List<AdvModel> advList = new ArrayList<>();
    /**
     * Reused by buildVideoModel, which overwrites its fields in place instead of creating a new
     * model.
     */
    private VideoModel videoModel=new VideoModel();
    /**
     * Body of the create request; setVideoParams replaces the whole map, while the cover callback
     * adds one key to whichever map is current.
     */
    public Map<String, String> videoParams = new HashMap<>();

    protected Map<String, String> coverParams = new HashMap<String, String>();

    /**
     * Registers with the default EventBus so onEventMainThread receives string events; onDestroy
     * unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The service bind repeats on every start, while the broadcast receiver is registered only
     * once because of the receiverRegistered flag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindUploader();
    }

    @Override
    protected void initTopNav() {
        bindViews();
    }

    /**
     * Looks up the publish screen views that the upload UI methods and progress handler later
     * touch; those callers assume these lookups have already run.
     */
    private void bindViews() {
        parentLay = (ChildClickableView) findViewById(R.id.publish_parent_lay);
        videoLayout = (RelativeLayout) findViewById(R.id.publish_video_lay);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        uploadPercentTxt = (TextView) findViewById(R.id.uploading_percent_txt);
        shareTxt = (TextView) findViewById(R.id.share_txt);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void showLoading(Context activity_set_layout) {

    }

    /**
     * Reads the video to publish and its source from the launching intent, then makes sure the
     * uploader database table exists before any upload starts.
     */
    @Override
    protected void initListeners() {
        localVideoFrom = getIntent().getIntExtra("local_video_from", 0);
        localVideo = (LocalVideoModel) getIntent().getSerializableExtra("LocalVideoModel");
        initLocalDb();

        // Cancels a create request kept from an earlier call, if one exists.
        if (videoCreateTask != null) {
            videoCreateTask.cancel(true);
        }

    }

    @Override
    protected void initData() {
        videoLayout.setOnClickListener(this);
    }

    /**
     * Only the video area has a case here; taps on other views that reach this listener are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_video_lay:
                // Publishes when the video needs no cover or when isCoverGenerating is true;
                // otherwise it shows a wait toast and does nothing else.
                if (!needsCover() || isCoverGenerating)
                    publish();
                else
                    DarkToastUtil.showToast(context, "亲，正在生成封面图,请稍等哦");
                break;
        }
    }

    /**
     * Hook for subclasses to block publishing; the base version always allows it.
     */
    protected boolean canUpload() {
        return true;
    }

    /**
     * Hook run right after setVideoParams installs a new parameter map, before the create request
     * is sent.
     */
    protected void onSaveComplete() {

    }

    /**
     * Order matters: ads and a first share info request (with no video id yet) start before the
     * upload, so their results may arrive while the file is still uploading.
     */
    protected void publish() {
        if (!canUpload()) {
            return;
        }
        if (AppConfig.enabled) {
            fetchAds(9);
        }
        fetchShareInfo(localVideo.voiceid, null);
        doUpload();
    }

    /**
     * Releases what onCreate and onStart acquired and cancels the share and create requests so
     * their callbacks do not run on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
        if (uploaderConnection != null) {
            unbindService(uploaderConnection);
        }
        EventBus.getDefault().unregister(this);

        if (shareInfoTask != null) {
            shareInfoTask.cancelRequest();
        }

        if (videoCreateTask != null) {
            videoCreateTask.cancelRequest();
        }

    }

    /**
     * Uploads the image at coverPath, passed as the file header with type 1; the callback stores
     * the returned URL and, if the video upload has already produced a scid, submits the video.
     */
    protected void uploadCover() {
        coverUploadTask = new UploadFileRequest();
        coverParams.put("type", "1");
        coverUploadTask.headers.put("file", coverPath);
        coverUploadTask.send(new ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest task) {
            }

            @Override
            public void onRequestResult(HttpRequest task, RequestState state) {
                // The flag is set whatever the outcome; for a non-storage result the payload is
                // cleared first, so the URL is derived from null.
                coverUploaded = true;
                if (!state.isStorageMode()) {
                    state.payload = null;
                }
                String result = (String) state.payload;
                coverUrl = StringConvertUtils.valueOf(result);
                videoParams.put("ext_cover", coverUrl);
                // Join point with the type 103 broadcast: if the cover finishes second, scid is
                // already set and submission happens here; if it finishes first, scid is null and
                // the broadcast handler submits instead.
                if (hasScid()) {
                    submitVideo(scid, coverUrl);
                }
            }
        }, coverParams).execute();
    }

    /**
     * Without a network connection the failure path runs at once and nothing is uploaded.
     */
    protected void doUpload() {
        if (!CommonUtils.isNetworkConnected(this)) {
            onUploadFailed();
            return;
        }

        // This enters the uploading state before the service call. Exceptions from uploadVideo
        // report a failure, but the analytics event and the cover upload still run.
        updateUploadUi(1);
        try {
            // The duration is videotime divided by 1000 with integer division, so 15300 becomes
            // 15. If uploaderService is still null because the service has not connected yet, the
            // call throws and the catch below reports a failed upload.
            uploadVideo(localVideo.transcodedvideopath, localVideo.transcodedvideopath, localVideo.localvideocover, localVideo.videotime / 1000, title);
        } catch (Exception e) {
            e.printStackTrace();
            onUploadFailed();
        }

        AnalyticsHelper.recordEvent(this, "DoUploadEvent", "DoUploadEvent");

        // Same types that needsCover accepts, so the cover upload always starts when the submit
        // logic is going to wait for it.
        if (localVideo.videotype == 10 || localVideo.videotype == 9) {
            uploadCover();
        }
    }

    /**
     * Builds a fresh map instead of editing videoParams, so any ext_cover put earlier by the cover
     * callback survives only through the extCover argument, and only when needsCover is true.
     */
    public void setVideoParams(String memberid, String title, String linkurl, String voiceid, String cover, String scid, String topic, String videoType, String fromvideoid, String extCover) {
        Map<String, String> tempParams = new HashMap<>();
        tempParams.put("memberid", memberid);
        tempParams.put("title", title);
        tempParams.put("linkurl", linkurl);
        tempParams.put("voiceid", voiceid);
        tempParams.put("cover", cover);
        tempParams.put("scid", scid);
        tempParams.put("type", videoType);
        tempParams.put("fromvideoid", fromvideoid);
        tempParams.put("topic", topic);
        if (needsCover()) {
            tempParams.put("ext_cover", extCover);
        }
        videoParams = tempParams;
        onSaveComplete();

    }

    /**
     * Checks coverUrl rather than the coverUploaded flag, so the result depends on what the cover
     * response produced.
     */
    protected boolean isCoverUploaded() {
        return coverUrl != null;
    }

    private boolean hasScid() {
        return scid != null;
    }

    /**
     * 创建视频的详细信息
     */
    protected void createVideoInfo() {
        // Sends the current videoParams, so setVideoParams must run first. A non-storage result
        // saves the video locally with state 0 and shows a toast. A storage result with a payload
        // saves state 1, shows the server message when weibo_code is 500, posts the share model
        // with the new video id and requests share info again with that id.
        videoCreateTask = new CreateVideoRequest();
        videoCreateTask.send(new ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest task) {
            }

            @Override
            public void onRequestResult(HttpRequest task, RequestState state) {
                if (!state.isStorageMode()) {
                    saveVideoState(0);
                    DarkToastUtil.showToast(context.getApplicationContext(), "创建视频信息失败，视频已保存至本地");
                } else {
                    if (state.payload != null) {
                        saveVideoState(1);
                        try {
                            VideoModel result = (VideoModel) state.payload;
                            if (result != null) {
                                if (result.getWeibo_code() == 500) {
                                    if (CommonStringUtils.isNotEmpty(result.getWeibo_msg())) {
                                        DarkToastUtil.showToast(context, result.getWeibo_msg());
                                    }
                                }
                                if (shareModel != null) {
                                    shareModel.setId("" + result.videoid);
                                    shareModel.setType(0);
                                    EventBus.getDefault().post(shareModel);
                                }
                                fetchShareInfo(localVideo.voiceid, "" + result.videoid);
                            }
                            // Only reached for a non-null payload; the posted string has no effect
                            // on this class's own subscriber because it is not "finish".
                            if (localVideoFrom == 2) {
                                EventBus.getDefault().post("UPDATE_LOCAL_VIDEO_COUNT");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, videoParams).execute();
    }

    private void initLocalDb() {
        initUploaderDb(this);
    }

    /**
     * 初始化上传器数据库
     *
     * @param ctx
     */
    public static void initUploaderDb(Context ctx) {
        if (dbHelper == null) {
            dbHelper = new UploaderProvider.DatabaseHelper(ctx);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(UploaderProvider.CREATE_TABLE_SQL);
            db.execSQL("CREATE INDEX index_videos_data ON videos(_data);");
        } catch (Exception e) {
            // 创建表,如果已存在会发生异常

        }
    }

    private static UploaderProvider.DatabaseHelper dbHelper;

    /**
     * Guards against registering uploadReceiver twice across repeated onStart calls.
     */
    private boolean receiverRegistered;

    /**
     * 绑定上传服务
     */
    private void bindUploader() {
        Intent mIntent = new Intent(this, UploaderService.class);
        bindService(mIntent, uploaderConnection, Context.BIND_AUTO_CREATE);

        if (!receiverRegistered) {
            IntentFilter localIntentFilter = new IntentFilter("com.yixia.vcamera.upload.broadcast");
            registerReceiver(uploadReceiver, localIntentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * 注册接收器
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && "com.yixia.vcamera.upload.broadcast".equals(intent.getAction())) {
                handleUploadBroadcast(intent);
            }

        }
    };
    /**
     * 上传服务
     */
    protected UploaderService uploaderService;
    /**
     * uploaderService is null until the bind completes and again after a disconnect; uploadVideo
     * dereferences it directly.
     */
    private ServiceConnection uploaderConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            uploaderService = ((UploaderService.LocalBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            uploaderService = null;
        }
    };

    /**
     * 处理上传回调
     */
    private void handleUploadBroadcast(Intent intent) {

        int intExtra = intent.getIntExtra("type", 0);
        long longExtra = intent.getLongExtra("ext", 0);
        String path = intent.getStringExtra("path");
        int size = intent.getIntExtra("size", 0);
        Logger.debug("XX", "size=" + size);
        handleUploadStatus(intent, path);

        switch (intExtra) {
            // Progress: ext is cast to int and used as the percentage, for example ext 42 shows
            // 42% and sets the bar to 42.
            case 101:
                // 上传中
                Message msg = new Message();
                uploadPercentTxt.setText("");
                msg.what = (int) longExtra;
                // The 50 passed here is an absolute uptime in milliseconds, which has already
                // passed, so the handler processes the message on its next loop pass.
                progressHandler.sendEmptyMessageAtTime(msg.what, 50);
                break;
            // Reads the value but takes no action for this type.
            case 102:
                int temp = (int) longExtra;
                break;
            // Completion: clears the uploading flag, resolves scid from the upload log by file
            // path, and opens the share screen with the video, cover, scid-based cover URL,
            // current ad list and share model.
            case 103:
                // 上传结束
                DarkToastUtil.showToast(this, " 上传完成");
                uploading = false;
                scid = LogUploader.queryScid(path);
                String recordImgOnlineUrl = ShareUrls.getStreamCoverUrl(scid);
                Logger.debug("uploadqiniusuccess:scid=" + scid);
                shareModel.nickName = ShareUrls.getCurrentNickname();
                shareModel.memberid = ShareUrls.getCurrentMemberId();
                shareModel.setShare_type(0);
                shareModel.setVideoType(localVideo.videotype);
                Intent gotoshare = new Intent(PublishVideoBaseActivity.this, ShareActivity.class);
                gotoshare.putExtra("MUSIC_ID", StringConvertUtils.valueOf(localVideo.voiceid)).putExtra("path", localVideo.transcodedvideopath).putExtra("capture", localVideo.localvideocover).putExtra("scid", scid).putExtra("record_img_online_url", recordImgOnlineUrl)
                        .putExtra("KEY_XIAOKAXIU_SHARE_AD_MODEL_LIST", (Serializable) advList)
                        .putExtra("local_video_from", localVideoFrom).putExtra("share_model", shareModel);
                if (isShareToWeixinCircle()) {
                    gotoshare.putExtra("shareWeixinCircle", true);
                } else {
                    gotoshare.putExtra("shareWeixinCircle", false);
                }

                startActivity(gotoshare);

                try {
                    // Leaving here skips submission, analytics, log upload and deletion of the
                    // local record.
                    if (localVideo == null || localVideo.voiceid == null) {
                        break;
                    }
                    shareRetryCount = 0;
                    // The other half of the cover join: submit now if the cover URL is already
                    // known or no cover is required; otherwise the cover callback submits once its
                    // URL arrives.
                    if (isCoverUploaded() || !needsCover()) {
                        // 提交服务器
                        submitVideo(scid, coverUrl);
                    }
                    reportUploadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUploader.uploadPendingLogs();
                LogUploader.uploadLogs(this);

                // 上传成功,删除数据库中的记录
                DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(localVideo.createtime);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the stream and cover URLs from scid and reads the logged-in member from DataCache.
     * The parameters are installed before createVideoInfo because that request sends videoParams
     * as it is at that moment.
     */
    private void submitVideo(String scid, String coverUrl) {
        String title = StringConvertUtils.valueOf(localVideo.localvideoname);
        String voiceId = localVideo.voiceid;
        String videoLink = ShareUrls.getStreamMp4Url(scid);
        String cover = ShareUrls.getStreamCoverUrl(scid);
        String topic = localVideo.topic;
        int videoType = localVideo.videotype;
        int fromVideoId = localVideo.fromvideoid;
        MemberModel model = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        setVideoParams(model.memberid + "", title, videoLink, voiceId, cover, scid, topic, videoType + "", fromVideoId + "", coverUrl);
        createVideoInfo();
        buildVideoModel(model.memberid + "", title, videoLink, voiceId, cover, scid, topic, videoType, fromVideoId + "");

    }

    /**
     * Hook whose value is passed to the share screen as the shareWeixinCircle extra; the base
     * version always returns true.
     */
    protected boolean isShareToWeixinCircle() {
        return true;
    }

    /**
     * Acts only when a status extra is present; status 3 reports a failed upload, and other values
     * do nothing here.
     */
    private void handleUploadStatus(Intent intent, String path) {
        if (intent.hasExtra("status")) {
            switch (intent.getIntExtra("status", 3)) {
                case 3:
                    onUploadFailed();
                    int size = intent.getIntExtra("size", 0);
                    break;
            }
        }
    }

    /**
     * Shows a failure toast, returns the UI to its idle state so the user can retry, and records
     * an analytics event.
     */
    private void onUploadFailed() {
        DarkToastUtil.showToast(this, "视频上传失败，请检查网络");
        updateUploadUi(0);
        AnalyticsHelper.recordEvent(this, " qiniuUploadFailed", " qiniuUploadFailed");
    }

    /**
     * State 0 restores the idle screen: share text visible, progress hidden and reset, children
     * clickable, uploading false. State 1 shows the uploading text, blocks child clicks and sets
     * uploading. Other values change nothing.
     */
    private void updateUploadUi(int status) {
        switch (status) {
            case 0:
                videoLayout.setClickable(true);
                shareTxt.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                uploadPercentTxt.setVisibility(View.GONE);
                parentLay.setChildClickable(true);
                uploading = false;
                break;
            case 1:
                shareTxt.setVisibility(View.GONE);
                uploadState = 1;
                uploadPercentTxt.setVisibility(View.VISIBLE);
                uploadPercentTxt.setText("视频上传中");
                parentLay.setChildClickable(false);
                uploading = true;
                break;
        }

    }

    /**
     * The upload starts only when a file exists at path; the service then reports progress and
     * completion through the broadcast handled above.
     */
    private void uploadVideo(String videoId, String path, String thumb, int duration, String title) {
        File localFile = new File(path);
        if (localFile.exists()) {
            uploaderService.startUpload(videoId, path, thumb, duration, "YOUR_UPLOAD_KEY", ( -1), "", "", "", title);
            Logger.debug("MM", "视频是上传成功的了");
        }

    }

    /**
     * Created on the thread that builds the activity, so progress updates run there. msg.what
     * holds the percentage and drives both the label and the bar.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.VISIBLE);
            uploadPercentTxt.setVisibility(View.VISIBLE);
            uploadPercentTxt.setText("视频已上传" + msg.what + "%");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(msg.what);
        }
    };

    /* 广告 */
    public void fetchAds(int posid) {
        Map<String, String> param = new HashMap<>();
        param.put("pos", StringConvertUtils.valueOf(posid));
        param.put("musicid", StringConvertUtils.valueOf(localVideo.voiceid));
        GetAdvRequest client = new GetAdvRequest();
        client.send(new ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest arg0) {
            }

            @Override
            public void onRequestResult(HttpRequest arg0, RequestState ret) {
                if (ret.isStorageMode() && ret.payload != null) {
                    advList = (List<AdvModel>) ret.payload;
                    onAdsLoaded();
                }
            }

        }, param).execute();
    }

    /**
     * 广告加载完成
     */
    protected void onAdsLoaded() {
        if (advList != null && advList.size() != 0) {
            // 提前缓存第一张图片
            AdvModel advModel = advList.get(0);
            if (advModel != null) {
                if (advModel.listAdItemModel != null && advModel.listAdItemModel.size() != 0) {
                    AdvItemModel itemModel = advModel.listAdItemModel.get(0);
                    if (itemModel != null) {
                        if(!CommonStringUtils.isEmpty(itemModel.img)) {
                            try {
                                FrescoImageHelper.loadImage(context, itemModel.img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取用于第三方分享的信息
     *
     * @param musicid
     * @param videoid
     */
    private void fetchShareInfo(String musicid, final String videoid) {
        Map<String, String> params = new HashMap<>();
        params.put("musicid", StringConvertUtils.valueOf(musicid));
        if (videoid != null) {
            params.put("videoid", StringConvertUtils.valueOf(videoid));
        }
        shareInfoTask = new ShareInfoTask();
        shareInfoTask.send(new ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest task) {
            }

            @Override
            public void onRequestResult(HttpRequest task, RequestState state) {
                if (state.isStorageMode() && state.payload != null) {
                    shareModel = (ShareModel) state.payload;
                    String uuid = videoid;
                    shareModel.setId(uuid);
                    shareModel.setType(0);
                    shareModel.setShare_type(0);
                    fillShareModel();
                    EventBus.getDefault().post(shareModel);
                }
            }
        }, params).execute();
    }

    /**
     * Recreates the model when missing, then copies the video type (when a local video exists) and
     * the current user's nickname and member id into it.
     */
    private void fillShareModel() {
        if (shareModel == null) {
            shareModel = new ShareModel();
        }

        if (localVideo != null) {
            shareModel.setVideoType(localVideo.videotype);
        }
        shareModel.nickName = ShareUrls.getCurrentNickname();
        shareModel.memberid = ShareUrls.getCurrentMemberId();
    }

    /**
     * Fills the shared videoModel from the same values passed to setVideoParams, parsing the id
     * strings to ints, and returns that same instance.
     */
    private VideoModel buildVideoModel(String memberid, String title, String linkurl, String voiceid, String cover, String scid, String topic, int videoType, String fromvideoid) {
        videoModel.setMemberid(StringConvertUtils.parseInt(memberid));
        videoModel.setTitle(title);
        videoModel.setLinkurl(linkurl);
        videoModel.setVideoid(StringConvertUtils.parseInt(voiceid));
        videoModel.setCover(cover);
        videoModel.setScid(scid);
        videoModel.setTopic(topic);
        videoModel.setVideoType(videoType);
        videoModel.setFromvideoid(StringConvertUtils.parseInt(fromvideoid));
        videoModel.setTranscodedvideopath(localVideo.transcodedvideopath);
        return videoModel;
    }

    /**
     * 后台保存视频上传状态
     *
     * @param videostate
     */
    private void saveVideoState(int videostate) {
        localVideo.videostate = videostate;
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().saveLocalVideoModel(localVideo);
    }

    /**
     * Back key presses are always consumed; the screen closes only when no upload is in progress.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            exitIfNotUploading();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitIfNotUploading() {
        if (!uploading) {
            finish();
        }
    }

    /**
     * The checks are independent ifs, not a chain, so one video can log several groups; for
     * example a type 1 video with a non-empty topic logs both the co-recording events and the
     * topic events. Each UseFaceUVideo event is recorded only when Application.advFlag is set.
     */
    private void reportUploadSuccess() {
        AnalyticsHelper.recordEvent(this, "qiniuUploadSuccess", "qiniuUploadSuccess");
        if (localVideo.videotype == 0) {// 对嘴
            AnalyticsHelper.recordEvent(context, "DuizuiUpload", "DuizuiUpload");
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "对嘴");
            AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "LipSync");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "对嘴");
            }
        }
        if (localVideo.videotype == 1) {// 发起合演
            AnalyticsHelper.recordEvent(context, "InitiateRecordUpload", "InitiateRecordUpload");
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "发起合演");
            AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "SplitScreen");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "发起合演");
            }
        }
        if (localVideo.videotype == 2) {// 合演
            AnalyticsHelper.recordEvent(context, "CooperateRecordUpload", "CooperateRecordUpload");
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "合演");
            AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "SplitScreen");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "合演");
            }
        }
        if (!CommonStringUtils.isEmpty(localVideo.topic)) {// 来自活动
            AnalyticsHelper.recordEvent(context, "VideoWithTopicUploadSuccess", localVideo.topic);
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "活动");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "活动");
            }
        }
        if (localVideo.videotype == 4) {// 原创
            // A type 4 video coming from source 5 gets different labels; the extra event fires
            // only when its voiceid is exactly "999".
            if (localVideoFrom == 5) {
                if ("999".equals(localVideo.voiceid)) {
                    AnalyticsHelper.recordEvent(context, "HeJiUploadToQiNiuSuccess", "HeJiUploadToQiNiuSuccess");

                }
                AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "本地相册");
                AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "Upload");
            } else {
                AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "原创");
                AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "Original");
                if (Application.advFlag) {
                    AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "原创");
                }
            }
            AnalyticsHelper.recordEvent(context, "OriginalUpload", "OriginalUpload");
        }
        if (localVideo.videotype == 3) {// 神同步
            AnalyticsHelper.recordEvent(context, "ShentongbuUpload", "ShentongbuUpload");
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "神同步");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "神同步");
            }
        }
        if (localVideo.filtertype == 4101) {// 使用线上主题制作
            AnalyticsHelper.recordEvent(context, "OnLineThemeUpload", "OnLineThemeUpload");
            AnalyticsHelper.recordEvent(context, "UploadToxiaokaxiuSuccess", "线上主题使用上传");
            if (Application.advFlag) {
                AnalyticsHelper.recordEvent(context, "UseFaceUVideo", "线上主题使用上传");
            }
        }
        if (localVideo.videotype == 9) {//上传黄卡视频成功个数
            AnalyticsHelper.recordEvent(context, "HuangKaUpLoadSuccess", "HuangKaUpLoadSuccess");
            AnalyticsHelper.recordEvent(context, "JD_PublishVideo", "Shake");
        }
    }

    /**
     * Delivered on the main thread; any string other than "finish", including the count update
     * posted by createVideoInfo, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBusStr) {
        if (eventBusStr.equals("finish")) {
            finish();
        }
    }

    /**
     * Null-safe: with no local video loaded, no cover is required.
     */
    protected boolean needsCover() {
        return localVideo != null && (localVideo.videotype == 10 || localVideo.videotype == 9);
    }
}

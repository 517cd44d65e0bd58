/*
 * Turns the current effect model, music path, mute flags, bitrate, duration and imported-video
 * crop data into a "key=value; " settings string and hands it to the native filter parser through
 * UtilityAdapter, either bound to the preview surface or with an output path for encoding. A
 * single shared instance, obtained through create or getInstance, registers itself as the surface
 * callback, so setEffect only defers filter setup (pendingInit) until surfaceCreated runs it and
 * registers the native listener. Encoding progress is polled through a Handler and reported to a
 * FilterListener, while native notifications go to an EncodeListener through ndkNotify.
 * loadEffects installs theme assets into the Theme cache directory and builds the theme and filter
 * function list.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.VideoEffectFuncModel;
import com.yixia.weibo.sdk.model.VideoEffectModel;
import com.yixia.weibo.sdk.model.VideoFuncList;

import java.io.File;
import java.util.Locale;

public class VideoEffectRecorder implements SurfaceHolder.Callback,
        UtilityAdapter.OnNativeListener {

    private Context context;
    private SurfaceHolder surfaceHolder;
    private String inputPath;
    private String outputPath;
    private String musicPath;
    private long startTime;
    /**
     * Default encoder bitrate, replaced by setEncodeParams and written as "bitrate=" in both
     * settings builders.
     */
    private int bitrate = 1500;
    private MediaObject mediaObject;
    public VideoEffectModel effectModel;
    private VideoFuncList funcList;
    private File themeFile;
    /**
     * Together these pick the mute code and, when muteMusic is set, drop the sourcemusic entry.
     */
    public boolean muteSource, muteMusic;
    /**
     * Milliseconds; the builders write it in seconds, so 10500 becomes "length=10.50; ".
     */
    private int duration;
    private EncodeListener listener;
    private FilterListener filterListener;
    private boolean pendingInit; // This recorder is pending initialization
    private boolean surfaceReady; // Set to true after we have a surface
    private boolean recording;

    /**
     * Static state is shared by every instance; cacheDir is rewritten by the constructor and by
     * loadEffects, and appContext is set only by create.
     */
    private static Context appContext;
    private static File cacheDir;
    private static int maxLength;
    private static VideoEffectRecorder instance;

    public VideoEffectRecorder() {
    }

    public VideoEffectRecorder(Context context) {
        // A null context leaves both the context and cacheDir untouched; otherwise external cache
        // is used only while storage reports "mounted".
        if (context != null) {
            this.context = context.getApplicationContext();
            if ("mounted".equals(Environment.getExternalStorageState())) {
                cacheDir = new File(context.getExternalCacheDir(),
                        "Theme");
            } else {
                cacheDir = new File(context.getCacheDir(), "Theme");
            }
        }
    }

    public synchronized static VideoEffectRecorder getInstance(Context context) {
        // Lazy singleton; the context matters only on the first call, and later calls return the
        // existing instance whatever they pass.
        if (instance == null) {
            instance = new VideoEffectRecorder(context);
        }
        return instance;
    }

    public static VideoEffectRecorder create(String inputPath,
            SurfaceHolder sf, Context context) {
        // Reuses the singleton, so a second create rebinds the same object to a new input and
        // surface instead of making a new recorder.
        instance = getInstance(context);
        instance.inputPath = inputPath;

        instance.surfaceHolder = sf;
        // Registering as the callback is what makes surfaceCreated run any deferred initFilter and
        // surfaceDestroyed cancel polling.
        instance.surfaceHolder.addCallback(instance);
        instance.surfaceHolder.setFixedSize(480, 480);
        // Seconds since the epoch, later written as "randomfactor=" in every settings string.
        instance.startTime = System.currentTimeMillis() / 1000;
        appContext = context != null ? context.getApplicationContext() : null;
        maxLength = 1000 * 10;
        Log.d("VCameraRecorder", "yixia recorder version 3.0");
        return instance;
    }

    public void setInputPath(String path) {
        inputPath = path;
    }

    public void setMusicPath(String path) {
        musicPath = path;
    }

    public void setMediaObject(MediaObject md) {
        mediaObject = md;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getThemeFile() {
        return themeFile;
    }

    public void setEncodeParams(String profile, int bitrate, int duration) {
        // The profile argument is not stored; duration must be in milliseconds because the
        // builders divide it by 1000.
        this.bitrate = bitrate;
        this.duration = duration;
    }

    public void pause() {
        // The recording flag is changed only here, in resume and in release, not by the
        // startRecording methods.
        recording = false;
        UtilityAdapter.FilterParserPause(true);
    }

    public void resume() {
        recording = true;
        UtilityAdapter.FilterParserPause(false);
    }

    /**
     * initFilter calls this before each re-init, so the previous native parser is freed before a
     * new one is created.
     */
    public void release() {
        recording = false;
        UtilityAdapter.FilterParserFree();
    }

    /**
     * 设置本地预览时的特效
     */
    public void setEffect(VideoEffectModel effectModel, final EncodeListener l) {
        // Type 5 is the theme ID and 11 the filter ID from the create*FuncModel methods; only a
        // theme replaces the EncodeListener and musicPath, and any other type keeps the old model
        // but still re-runs setup.
        if (effectModel.effectType == 5) {
            this.effectModel = effectModel;
            listener = l;
            musicPath = this.effectModel.musicPath;
        } else if (effectModel.effectType == 11) {
            this.effectModel = effectModel;
        }
        // Without a surface the setup waits for surfaceCreated, which clears pendingInit and calls
        // initFilter.
        if (surfaceReady) {
            initFilter();
        } else {
            pendingInit = true;
        }
    }

    /**
     * 初始化本地滤镜
     */
    public void initFilter() {
        // With the surface gone, surfaceCreated runs this again.
        if (surfaceHolder == null) {
            pendingInit = true;
            return;
        }
        // Preview settings are built with recording false, so no outputv key is sent and the
        // parser renders to the surface.
        release();
        UtilityAdapter.FilterParserInit(buildSettings(false),
                surfaceHolder.getSurface());
    }

    public void setMute(boolean sourceMuted, boolean musicMuted) {
        muteSource = sourceMuted;
        muteMusic = musicMuted;
    }

    public void startRecording(String path, FilterListener listener) {
        filterListener = listener;
        this.outputPath = path;
        // The preview parser is freed and re-created with outputv settings and no surface, so the
        // encode runs off-screen.
        UtilityAdapter.FilterParserFree();
        UtilityAdapter.FilterParserInit(buildSettings(true), null);
        // Clearing queued poll messages first stops a previous run's 101 loop from reporting into
        // the new listener; 100 then starts polling.
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.removeMessages(102);
        handler.sendEmptyMessage(100);
    }

    /**
     * Same sequence as startRecording, but the settings force the "Empty" filter and use the given
     * input and output paths instead of the fields.
     */
    public void startRecordingWithInput(String inputPath, String outPath,
            FilterListener listener) {
        filterListener = listener;
        this.outputPath = outPath;
        UtilityAdapter.FilterParserFree();
        UtilityAdapter.FilterParserInit(buildEmptyFilterSettings(inputPath,
                outPath, true), null);
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.removeMessages(102);
        handler.sendEmptyMessage(100);
    }

    /**
     * Runs on the looper of the thread that constructed the recorder; messages 100 to 103 drive
     * the encode progress poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                sendEmptyMessage(101);
                break;
            case 101:
                // Info code 4 is read as a percentage: -1 means failure, 100 or more means done,
                // anything else re-polls after 200 ms.
                int progress = UtilityAdapter.FilterParserInfo(4);
                Log.d("VCameraRecorder", "progress==" + progress);
                // Reported before the checks, so the listener also sees -1 and the final value
                // through onProgress.
                filterListener.onProgress(progress);
                if (progress == -1) {
                    // failure
                    filterListener.onFail(progress);
                } else if (progress >= 100) {
                    filterListener.onFinish();
                } else {
                    sendEmptyMessageDelayed(101, 200);
                }
                break;
            case 103:
                // start record fail
                filterListener.onFail(-1);
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取编辑功能列表
     * 
     * @param context
     */
    public VideoFuncList loadEffects(Context context) {

        // Rebuilds the list from scratch each call: the theme model first, then the filter model,
        // which gets no effects here.
        this.context = context.getApplicationContext();
        funcList = new VideoFuncList();
        musicFuncModel = createMusicFuncModel();
        filtFuncModel = createFilterFuncModel();
        funcList.effectFuncModels.add(musicFuncModel);
        funcList.effectFuncModels.add(filtFuncModel);
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cacheDir = new File(context.getExternalCacheDir(),
                    "Theme");
        } else {
            cacheDir = new File(context.getCacheDir(), "Theme");
        }
        // Theme effects are loaded only when asset installation returns a file; a null result
        // leaves the theme model's effect list unset.
        themeFile = AssetInstaller.installThemes(context, cacheDir);
        if (themeFile != null) {
            loadMusicEffects();
        }
        return funcList;
    }

    /**
     * Created by loadEffects; loadMusicEffects writes into musicFuncModel, so loadEffects must run
     * first.
     */
    private VideoEffectFuncModel musicFuncModel, filtFuncModel;

    private void loadMusicEffects() {
        // 主题
        musicFuncModel.currentEffectModels = AssetInstaller.loadEffectModels(context, // Context
                                                                       // 对象
                cacheDir, // 缓存路径
                "MusicVideoAssets", // assets下子目录
                AssetCategory.MUSIC_VIDEO); // 资源类别
    }

    /**
     * Builds settings from fields; the parameter shadows the recording field. With effectPath
     * "/a", effectName "X", no music, no media object, duration 10000 and bitrate 1500, preview
     * gives "filterpath=/a; xkxfilter=X; length=10.00; inputva=<inputPath>; author=...;
     * bitrate=1500; randomfactor=<startTime>; ". A null effectModel leaves only randomfactor and,
     * when recording, outputv.
     */
    private String buildSettings(boolean recording) {
        StringBuilder settings = new StringBuilder();
        if (effectModel != null) {
            settings.append("filterpath=");
            settings.append(effectModel.effectPath);
            settings.append("; ");
            if (!TextUtils.isEmpty(effectModel.effectName)) {
                settings.append("xkxfilter=");
                settings.append(effectModel.effectName);
                settings.append("; ");
            }
            if (!TextUtils.isEmpty(effectModel.soundtouch)) {
                settings.append("soundtouch=");
                settings.append(effectModel.soundtouch);
                settings.append("; ");
            }

            // Video types 1 and 4 never get the sourcelrc block, and it needs musicPath to point
            // at an existing file; the font is added only if its file exists too.
            if (effectModel.videoType != 1
                    && effectModel.videoType != 4
                    && BlankTextUtil.isNotBlank(musicPath)
                    && new File(musicPath).exists()) {
                settings.append("sourcelrc=");
                settings.append(musicPath);
                settings.append("; ");
                settings.append("xkxtextshadow=");
                settings.append(2);
                settings.append("; ");
                settings.append("lrcx=").append(0.5).append("; ");
                settings.append("lrcy=").append(0.87).append("; ");
                if (BlankTextUtil.isNotBlank(effectModel.fontPath)
                        && new File(effectModel.fontPath).exists()) {
                    settings.append("fontpath=");
                    settings.append(effectModel.fontPath);
                    settings.append("; ");
                }
            }

            // The xkxinputva block needs a non-blank path and a layout type of 0 or more; its size
            // keys are written only when the height is positive.
            if (BlankTextUtil.isNotBlank(effectModel.xkxinputva)
                    && effectModel.xkxinputlayouttype >= 0) {
                settings.append("xkxinputva=");
                settings.append(effectModel.xkxinputva);
                settings.append("; ");
                settings.append("xkxinputlayouttype=");
                settings.append(effectModel.xkxinputlayouttype);
                settings.append("; ");
                if (effectModel.xkxavheight > 0) {
                    settings.append("xkxavwidth=");
                    settings.append(effectModel.xkxavwidth);
                    settings.append("; ");

                    settings.append("xkxavheight=");
                    settings.append(effectModel.xkxavheight);
                    settings.append("; ");

                    settings.append("xkxavminsize=");
                    settings.append(effectModel.xkxavminsize);
                    settings.append("; ");
                }
            }
            if (!muteMusic && BlankTextUtil.isNotBlank(musicPath)) {
                // loop the music six times
                settings.append("sourcemusic=-i \"concat:");
                // The guard puts a pipe only between entries, giving "concat:m|m|m|m|m|m" with
                // five separators; unlike sourcelrc, the file is not checked for existence.
                for (int i = 0; i < 6; i++) {
                    settings.append(musicPath);
                    if (i < 5) {
                        settings.append("|");
                    }
                }
                settings.append("\"; ");
            }
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            settings.append(String.format(Locale.US, "length=%.2f; ", duration / 1000f));
            settings.append("inputva=");
            settings.append(inputPath);
            settings.append("; ");
            // Uses the static appContext set by create, not the instance context.
            int width = ScreenSizeUtil.getScreenWidth(appContext);
            int height = ScreenSizeUtil.getScreenHeight(appContext);
            if (mediaObject != null && mediaObject.mImportVideo) {
                String cropY = "";
                String cropX = "";
                // Only imported videos that are not already 480x480 and unrotated get an
                // inputparam entry.
                if (mediaObject.videoWidth != 480 ||
                        mediaObject.videoHeight != 480
                        || mediaObject.mVideoRotation != 0) {
                    // The offset is divided by the spare vertical extent (height - width): on a
                    // 1080x1920 screen a cropY of 420 gives 420/840 = 0.5; equal sides make float
                    // division yield Infinity or NaN rather than throw.
                    cropY = "" + (mediaObject.cropY * 1.0f / (height - width));
                    // Landscape input uses its own cropX ratio; otherwise the cropY ratio is
                    // reused, and only cropX is written.
                    if (mediaObject.videoWidth > mediaObject.videoHeight) {
                        cropX = "" + (mediaObject.cropX * 1.0f / (height - width));
                    } else {
                        cropX = cropY;
                    }
                    String type = mediaObject.mIsFitCenter ? "scale" : "crop";
                    // Falls back to "000000" when the background path is blank or the file is
                    // missing.
                    String bgFile = BlankTextUtil.isBlank(mediaObject.mMediaObjectBgPath) ? "000000" : (new File(
                            mediaObject.mMediaObjectBgPath).exists() ? mediaObject.mMediaObjectBgPath
                            : "000000");
                    // Negative rotations are written as 0, and this entry ends with ";" without
                    // the trailing space the other keys use.
                    settings.append("inputparam=").append(type).append(" ")
                            .append(cropX).append(" ")
                            .append((mediaObject.mVideoRotation < 0 ? 0 : mediaObject.mVideoRotation) + " ")
                            .append(bgFile)
                            .append(";");
                }
            }

            // Mute codes: 3 both muted, 2 source only, 1 music only, and no key when neither is
            // muted.
            if (muteSource && muteMusic) {
                settings.append("mute=3; ");
            } else if (muteSource) {
                settings.append("mute=2; ");
            } else if (muteMusic) {
                settings.append("mute=1; ");
            }

            settings.append("author=秒拍; ");

            settings.append("bitrate=");
            settings.append(bitrate);
            settings.append("; ");
        }
        // Written even without an effect model, so every settings string has this key.
        settings.append("randomfactor=");
        settings.append(startTime);
        settings.append("; ");
        if (recording) {
            // Cover frames are requested as "outputi=N:path; " only when N is positive and the
            // RGBA path is set.
            if (effectModel != null && effectModel.videoCoverNumber > 0
                    && !BlankTextUtil.isBlank(effectModel.videoCoverRgbaPath)) {
                settings.append("outputi=");
                settings.append(effectModel.videoCoverNumber);
                settings.append(":");
                settings.append(effectModel.videoCoverRgbaPath);
                settings.append("; ");
            }
            settings.append("outputv=\"");
            settings.append(outputPath);
            settings.append("\"; ");
        }
        // 调试
        Log.e("miaopai", "settings " + settings);
        return settings.toString();
    }

    /**
     * Mirrors buildSettings but forces the "Empty" filter, omits soundtouch, inputparam and
     * outputi, and takes the input and output paths as arguments instead of fields.
     */
    private String buildEmptyFilterSettings(String input, String output,
            boolean recording) {
        StringBuilder settings = new StringBuilder();
        if (effectModel != null) {
            settings.append("filterpath=");
            settings.append(effectModel.effectPath);
            settings.append("; ");

            settings.append("xkxfilter=");
            settings.append("Empty");
            settings.append("; ");

            if (effectModel.videoType != 1
                    && effectModel.videoType != 4
                    && BlankTextUtil.isNotBlank(musicPath)
                    && new File(musicPath).exists()) {
                settings.append("sourcelrc=");
                settings.append(musicPath);
                settings.append("; ");
                settings.append("xkxtextshadow=");
                settings.append(2);
                settings.append("; ");
                settings.append("lrcx=").append(0.5).append("; ");
                settings.append("lrcy=").append(0.87).append("; ");
                if (BlankTextUtil.isNotBlank(effectModel.fontPath)
                        && new File(effectModel.fontPath).exists()) {
                    settings.append("fontpath=");
                    settings.append(effectModel.fontPath);
                    settings.append("; ");
                }
            }

            if (BlankTextUtil.isNotBlank(effectModel.xkxinputva)
                    && effectModel.xkxinputlayouttype >= 0) {
                settings.append("xkxinputva=");
                settings.append(effectModel.xkxinputva);
                settings.append("; ");
                settings.append("xkxinputlayouttype=");
                settings.append(effectModel.xkxinputlayouttype);
                settings.append("; ");
                if (effectModel.xkxavheight > 0) {
                    settings.append("xkxavwidth=");
                    settings.append(effectModel.xkxavwidth);
                    settings.append("; ");
                    settings.append("xkxavheight=");
                    settings.append(effectModel.xkxavheight);
                    settings.append("; ");
                    settings.append("xkxavminsize=");
                    settings.append(effectModel.xkxavminsize);
                    settings.append("; ");
                }
            }
            if (!muteMusic && BlankTextUtil.isNotBlank(musicPath)) {
                // loop the music six times
                settings.append("sourcemusic=-i \"concat:");
                for (int i = 0; i < 6; i++) {
                    settings.append(musicPath);
                    if (i < 5) {
                        settings.append("|");
                    }
                }
                settings.append("\"; ");
            }
            settings.append(String.format(Locale.US, "length=%.2f; ", duration / 1000f));
            settings.append("inputva=");
            settings.append(input);
            settings.append("; ");

            if (muteSource && muteMusic) {
                settings.append("mute=3; ");
            } else if (muteSource) {
                settings.append("mute=2; ");
            } else if (muteMusic) {
                settings.append("mute=1; ");
            }

            settings.append("author=秒拍; ");

            settings.append("bitrate=");
            settings.append(bitrate);
            settings.append("; ");
        }
        settings.append("randomfactor=");
        settings.append(startTime);
        settings.append("; ");
        if (recording) {
            settings.append("outputv=\"");
            settings.append(output);
            settings.append("\"; ");
        }
        // 调试
        Log.e("miaopai", "settings " + settings);
        return settings.toString();
    }

    private String extra = "";

    @Override
    public void ndkNotify(int type, int what) {
        switch (type) {
        case 1:
            switch (what) {
            case 2:
                if (listener != null) {
                    listener.onStop();
                }
                break;
            }
            break;
        case 2:
            if (listener != null && what >= 100) {
                listener.onComplete();
            }
            break;
        case 3:
            if (listener != null) {
                listener.onProgress(what);
            }
            break;
        }
    }

    /**
     * 创建音乐功能模型
     */
    public VideoEffectFuncModel createMusicFuncModel() {
        // ID 5 is the value setEffect treats as a theme.
        VideoEffectFuncModel musicFuncModel = new VideoEffectFuncModel();
        musicFuncModel.effectFuncName = "主题";
        musicFuncModel.effectFuncTypeID = 5;
        return musicFuncModel;
    }

    /**
     * 创建滤镜功能模型
     */
    public VideoEffectFuncModel createFilterFuncModel() {
        // ID 11 is the value setEffect treats as a filter.
        VideoEffectFuncModel filterFuncModel = new VideoEffectFuncModel();
        filterFuncModel.effectFuncName = "滤镜";
        filterFuncModel.effectFuncTypeID = 11;
        return filterFuncModel;
    }

    public boolean isRecording() {
        // Reflects only pause, resume and release, not whether an encode started by startRecording
        // is running.
        return recording;
    }

    public static interface FilterListener {
        /**
         * 转码进度监听
         */
        void onProgress(int progress);

        /**
         * 转码完成
         */
        void onFinish();

        /**
         * Receives -1 both when the poll reads -1 and for message 103.
         */
        void onFail(int progress);
    }

    public static interface EncodeListener {
        /**
         * 编码进度监听
         */
        void onProgress(int progress);

        void onStop();

        /**
         * 特效完成
         */
        void onComplete();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so initFilter can bind to it, and the native listener is registered
        // only while a surface exists.
        surfaceReady = true;
        surfaceHolder = holder;
        UtilityAdapter.registerNativeListener(this);
        if (pendingInit) {
            // Cleared before initFilter, which sets it again only if the holder is missing.
            pendingInit = false;
            initFilter();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // A null holder makes later initFilter calls defer until the next surfaceCreated.
        surfaceHolder = null;
        UtilityAdapter.registerNativeListener(null);
        // Cancelling every poll message, 103 included, stops progress reporting for an encode in
        // flight, though the native parser is not freed here.
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.removeMessages(102);
        handler.removeMessages(103);
    }
}

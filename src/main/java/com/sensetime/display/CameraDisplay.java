/*
 * Drives a camera preview through OpenGL ES 2.0 as a GLSurfaceView renderer. It opens the camera
 * through a proxy and streams the preview into an external texture via a SurfaceTexture. Each
 * frame is passed through a material renderer for effects and drawn scaled to fill the surface.
 * onResume opens the camera and creates the input renderer, onSurfaceCreated waits on the proxy
 * state and then sets up the camera, and each frame-available event requests a render that runs
 * onDrawFrame. Recording is toggled by ctrlVCamera from any thread, but the native filter parser
 * is only initialized, fed or freed on the GL thread inside checkRecord. onPause releases the
 * camera at once and queues the GL-side cleanup.
 */
package com.sensetime.display;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.Accelerometer;
import unnamed.AudioCaptureThread;
import unnamed.CameraProxy;
import unnamed.DataCache;
import unnamed.Logger;
import unnamed.EffectsManager;
import unnamed.FaceAnimationEvent;
import unnamed.ImageInputRender;
import unnamed.RingBuffer;
import unnamed.ScreenSizeUtil;
import unnamed.ShaderUtil;
import unnamed.StMaterialRender;
import unnamed.VertexCoords;

public class CameraDisplay implements GLSurfaceView.Renderer {
    private String TAG = CameraDisplay.class.getSimpleName();
    private boolean DEBUG = true;
    static Accelerometer mAccelerometer;
    /**
     * -1 means no texture exists; setUpCamera creates one on demand, and switchCamera and
     * deleteTextures reset it to -1 after deleting it.
     */
    protected int mTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    public CameraProxy mCameraProxy;
    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private ImageInputRender mImageInputRender;
    private boolean mInitialized = false;
    private boolean mPaused = false;
    private GLSurfaceView mGlSurfaceView;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Context mContext;
    private FilterParserFreeListener mFilterParserFreeListener;
    private long mStartTime;
    private String mStreamingPath;
    /**
     * Holds 16 slots of width*height*3/2 bytes each, allocated in setUpCamera. Its monitor also
     * guards mCameraBuffer between onDrawFrame and onPause, and onDrawFrame notifies it after each
     * push.
     */
    RingBuffer mBuffer = new RingBuffer();
    private boolean mIsPushStream = false;
    private StMaterialRender mSTMaterialRender;
    private VideoErrorListener mOnVideoErrorListener;
    private byte[] mRenderInfo;
    /**
     * When true, onDrawFrame uses the renderOriginal path, which never calls checkRecord, so no
     * recording texture is produced.
     */
    private boolean mShowOriginal = false;
    private boolean mStopSend = false;
    private AudioCaptureThread audioRecorder;
    private SurfaceListener mSurfaceListener;
    private boolean isStartingCamera = false;
    private int mCount = 0;
    private Thread mThread;
    private ByteBuffer mRGBABuffer = null;
    private byte[] mCameraBuffer;
    private int mImageWidth;
    private int mImageHeight;
    private byte[] mPreviewData = null;
    private boolean isCameraSwitchFlag;
    private boolean isAccStart;
    private boolean mIsInitSuccess = false;
    protected final FloatBuffer mVertexBuffer;
    /**
     * mCurInit is the requested recording state and mInited is the state last applied to the
     * filter parser; checkRecord reconciles the two on the GL thread.
     */
    private boolean mCurInit = false;
    private boolean mInited = false;
    /**
     * Error codes passed as "what" to the VideoErrorListener, with extra set to 0.
     */
    public static final int MEDIA_ERROR_CAMERA_SET_PREVIEW_DISPLAY = 101;
    public static final int MEDIA_ERROR_CAMERA_PREVIEW = 102;
    public String filterpath = "/storage/emulated/0/Android/data/com.example.recorder/cache/Theme/Common";
    public String mediacodec = "none";
    /**
     * Passed unchanged as the outputv value when the filter parser is initialized.
     */
    public String output = "/storage/emulated/0/out%d.mp4";

    /**
     * Only read when checkRecord builds the init string, so a change affects the next
     * initialization, not a parser that is already running.
     */
    public void setupFilterPath(String path) {
        filterpath = path;
    }

    /**
     * Like filterpath, this is only read at the next filter-parser initialization.
     */
    public void setupOutputPath(String path) {
        output = path;
    }

    /**
     * Interrupts the capture thread and drops the reference, so a later setupAudioRecorder call
     * creates and starts a fresh thread.
     */
    public void releaseAudio() {
        if (audioRecorder != null) {
            audioRecorder.interrupt();
            audioRecorder = null;
        }
    }

    /**
     * Each of these audio calls is a no-op until setupAudioRecorder has created the recorder.
     */
    public void resumeAudio() {
        if (audioRecorder != null) {
            audioRecorder.startCapture();
        }
    }

    public void pauseAudio() {
        if (audioRecorder != null) {
            audioRecorder.stopCapture();
        }
    }

    /**
     * Creates and starts the capture thread only once, but replaces the error listener on every
     * call.
     */
    public void setupAudioRecorder(AudioCaptureThread.AudioErrorListener audioErrorListener) {
        if (audioRecorder == null) {
            audioRecorder = new AudioCaptureThread();
            audioRecorder.start();
        }
        audioRecorder.setCallback(audioErrorListener);
    }

    /**
     * Only records the request; the parser is initialized or freed on the next onDrawFrame via
     * checkRecord. Closing requests a render so that the free can run without waiting for a new
     * camera frame.
     */
    public void ctrlVCamera(boolean open) {
        mCurInit = open;
        if (!mCurInit) {
            mGlSurfaceView.requestRender();
        }
        Logger.info("UtilityAdapter", "mCurInit=" + mCurInit);
    }

    private void releaseFilter() {
        ctrlVCamera(false);
        mGlSurfaceView.requestRender();
    }

    /**
     * The listener is stored after the close is requested; checkRecord calls it once, on the
     * transition to freed, and then clears it.
     */
    public void releaseFilter(FilterParserFreeListener filterParserFreeListener) {
        releaseFilter();
        setFilterParserFreeListener(filterParserFreeListener);
    }

    public void setFilterParserFreeListener(
            FilterParserFreeListener filterParserFreeListener) {
        mFilterParserFreeListener = filterParserFreeListener;
    }

    /**
     * Null or empty input keeps the previous codec type.
     */
    public void setupMediaCodecType(String mediacodecType) {
        if (!TextUtils.isEmpty(mediacodecType)) {
            mediacodec = mediacodecType;
        }
    }

    public void setOnVideoErrorListener(VideoErrorListener videoErrorListener) {
        mOnVideoErrorListener = videoErrorListener;
    }

    /**
     * The DataCache key is the simple class name of the context, so displays hosted by the same
     * context class share one mark. Returns true only when that mark is "INIT"; a missing key
     * reads as "FREE", and a null context gives false.
     */
    public boolean checkDispatchVideoRecordException() {
        if (mContext != null) {
            String key = mContext.getClass().getSimpleName();
            String value = DataCache.getInstance()
                    .getStringOrDefault(key, "FREE");
            return value.equals("INIT");
        } else {
            return false;
        }
    }

    private void marketRecordFilterState(String value) {
        if (mContext != null) {
            String key = mContext.getClass().getSimpleName();
            DataCache.getInstance().putString(key, value);
        }
    }

    /**
     * Runs on the GL thread from onDrawFrame. If the requested state differs from the applied one,
     * it either builds the init string and calls FilterParserInit (marking INIT) or calls
     * FilterParserFree (marking FREE). Example: with mCurInit true and mInited false it
     * initializes, sets mInited true and returns FilterParserTexParse(textureID, 480, 480). Later
     * frames skip the block and only parse.
     */
    private int checkRecord(int textureID) {
        if (mCurInit != mInited) {
            if (mCurInit) {
                Logger.info("UtilityAdapter", "FilterParserInitPrepare...");
                // Semicolon-separated key=value pairs. The input part carries the filter path,
                // codec type and a length of 86400.0; the output part fixes 480x480, a length of
                // 5.0 and the output path.
                String inputvParameter = "inputva=texid:;texidex=2;extopengl=1;filterpath="
                        + filterpath
                        + ";"
                        + "mediacodec="
                        + mediacodec
                        + ";"
                        + "length=86400.0;";

                String outputvParameters = "length=5.0;outputv=" + output
                        + ";outputwidth=480;outputheight=480;";
                UtilityAdapter.FilterParserInit(inputvParameter
                        + outputvParameters, null);
                marketRecordFilterState("INIT");
                Logger.info("UtilityAdapter", "FilterParserInit...");
            } else {
                UtilityAdapter.FilterParserFree();
                marketRecordFilterState("FREE");
                Logger.warn("UtilityAdapter", "FilterParserFree...");
            }
            // mInited follows mCurInit as soon as the call returns, so the init or free block runs
            // once per transition.
            mInited = mCurInit;
            // The free listener fires only on a transition to freed, and is dropped after one
            // call.
            if (mFilterParserFreeListener != null && !mCurInit) {
                mFilterParserFreeListener.onFilterParserFree();
                mFilterParserFreeListener = null;
            }
            Logger.info("UtilityAdapter", "mInited=" + mInited);
        }
        // When the parser is not active, the effect texture passes through unchanged.
        return mInited ? UtilityAdapter.FilterParserTexParse(textureID, 480,
                480) : textureID;
    }

    /**
     * glSurfaceView must already have LayoutParams, because its height is set to the screen height
     * right away. RENDERMODE_WHEN_DIRTY means frames are drawn only when requestRender is called,
     * which the frame-available listener does for each camera frame.
     */
    public CameraDisplay(Context context, GLSurfaceView glSurfaceView) {
        mCameraProxy = new CameraProxy(context);
        mCameraID = mCameraProxy.getCameraId();
        mGlSurfaceView = glSurfaceView;
        mGlSurfaceView.getLayoutParams().height = ScreenSizeUtil
                .getScreenHeight(context);
        mContext = context;
        mGlSurfaceView.setEGLContextClientVersion(2); // 选择OpenGL ES 2.0
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // A direct buffer in native byte order holding 4 bytes per float, so GL can read it.
        // adjustImageDisplaySize later overwrites it with scaled coordinates.
        mVertexBuffer = ByteBuffer
                .allocateDirect(VertexCoords.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(VertexCoords.VERTEX_COORDS).position(0);
        mSTMaterialRender = new StMaterialRender(mContext, mGlSurfaceView);
        mStopSend = false;
        createPushStreamingThread();
    }

    /**
     * Returns at once; the switch itself runs later on the GL thread, so the returned mCameraID
     * may still be the old id. With no proxy it returns the argument, and while a switch is
     * running it returns the current id unchanged.
     */
    public synchronized int switchCamera(final int paramCameraID) {
        if (mCameraProxy == null) {
            return paramCameraID;
        }
        if (isCameraSwitchFlag) {
            return mCameraID;
        }
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // On single-camera devices the queued task does nothing, and the flag is never
                // set.
                if (Camera.getNumberOfCameras() > 1) {
                    isCameraSwitchFlag = true;

                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    } else {
                        mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                    }
                    // releaseCamera nulls mSurfaceTexture and the next lines reset mTextureId.
                    // This makes setUpCamera build a new texture and SurfaceTexture for the other
                    // camera.
                    releaseCamera();

                    if (mTextureId != -1) {
                        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                        mTextureId = -1;
                    }

                    mCameraProxy.setCameraId(mCameraID);
                    if (mCameraProxy.getCamera() != null) {
                        setUpCamera();
                        if (mSTMaterialRender != null) {
                            mSTMaterialRender.setCameraInfo(mCameraProxy.getCameraInfo());
                        }
                    }
                    // Cleared on the GL thread, so switch requests are ignored from the moment the
                    // task starts until it ends.
                    isCameraSwitchFlag = false;
                }
            }
        });

        return mCameraID;
    }

    public void setupSoftenSkin(boolean isOpen) {
        mSTMaterialRender.setSoftenSkin(isOpen);
    }

    /**
     * State -2 marks the release in progress, so onSurfaceCreated and onResume spin until it
     * changes. The preview callback and frame listener are detached before the SurfaceTexture is
     * released, and preview is stopped before the camera is released.
     */
    public synchronized void releaseCamera() {
        if (mCameraProxy.getCamera() != null) {
            // -2: camera is being released
            mCameraProxy.setState(-2);
            mCameraProxy.getCamera().setPreviewCallback(null);
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            try {
                mCameraProxy.getCamera().setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mCameraProxy.getCamera().stopPreview();
            mCameraProxy.getCamera().release();
            mCameraProxy.setCamera(null);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceCreated");
        }

        // While paused nothing is set up here; onSurfaceChanged still initializes the input
        // renderer.
        if (mPaused) {
            return;
        }

        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);

        // The listener is told the surface is ready before the camera wait below, so it runs even
        // if the camera is still opening.
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceReady();
        }

        // wait while the camera is opening (0) or being released (-2)
        while (mCameraProxy.getState() == 0
                || mCameraProxy.getState() == -2) {
            try {
                Thread.sleep(10, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // mImageInputRender is created in onResume, so onResume must have run before the surface
        // is created. It does run first, because onResume calls mGlSurfaceView.onResume last.
        if (mCameraProxy.isOpen()) {
            if (mCameraProxy.getCamera() != null) {
                setUpCamera();
            }
            mImageInputRender.initialize();
            if (mSTMaterialRender != null) {
                mSTMaterialRender.initRender(gl, config,
                        mCameraProxy.getCameraInfo());
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceChanged");
        }
        // Covers the case where onSurfaceCreated returned early (paused or camera not open) and
        // never initialized the input renderer.
        if (!mImageInputRender.isInitialized()) {
            mImageInputRender.initialize();
        }

        adjustViewPort(width, height);
        // onDrawFrame does nothing until this flag is set; onPause clears it again.
        mInitialized = true;

        if (mSTMaterialRender != null) {
            mSTMaterialRender.onSurfaceChanged(gl, width, height);
        }
    }

    /**
     * camera Preview Data Listener
     */
    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mPaused) {
                return;
            }

        }
    };

    @Override
    public void onDrawFrame(GL10 gl) {
        // Any of these conditions skips the frame without clearing the screen.
        if (mPaused || !mInitialized || mSurfaceTexture == null
                || mCameraProxy.getCamera() == null || !mCameraProxy.isOpen()) {
            return;
        }

        int textureID = 0;
        final int recordTextureId;
        // On the first frame mStartTime is still 0, so the logged interval is the full epoch time
        // in milliseconds, not a frame gap.
        long interval = System.currentTimeMillis() - mStartTime;
        mStartTime = System.currentTimeMillis();

        if (DEBUG) {
            Log.i(TAG, "onDrawFame, the time is " + interval);
        }

        // At 640x480, the camera buffer is 460800 bytes and the RGBA buffer is 1228800 bytes. Both
        // use the size set by setUpCamera and are rebuilt only after onPause nulls them.
        if (mIsPushStream && mCameraBuffer == null) {
            if (DEBUG) {
                Log.i(TAG, "allocate buffer: ");
            }
            mCameraBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
        }
        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // Latches the newest camera frame before rendering, and never reaches checkRecord.
        if (mShowOriginal) {
            mSurfaceTexture.updateTexImage();
            if (mSTMaterialRender != null) {
                textureID = mSTMaterialRender.renderOriginal(mTextureId,
                        mImageWidth, mImageHeight, null, mCameraID,
                        mCameraProxy.getOrientation());
            }
            mImageInputRender.draw(textureID, mVertexBuffer, null);
        } else {
            if (mSTMaterialRender != null) {
                // The effect path renders from mTextureId before updateTexImage runs below, so
                // each frame draws the image latched on the previous frame.
                textureID = mSTMaterialRender.renderFrame(mTextureId,
                        mImageWidth, mImageHeight, mCameraBuffer, mCameraID,
                        mCameraProxy.getOrientation());
            }
            Log.i(TAG, "textureID=" + mTextureId);
            recordTextureId = checkRecord(textureID);
            Log.i(TAG, "recordTextureId=" + recordTextureId);
            mRenderInfo = mSTMaterialRender.getRenderInfo();

            // Checked again because onPause can set mPaused from another thread while this frame
            // is rendering.
            if (!mPaused) {
                if (mIsPushStream) {
                    // Holding the monitor stops onPause from nulling mCameraBuffer during the
                    // push. A false return means the ring is full, so the frame is dropped. notify
                    // wakes one thread waiting on mBuffer.
                    synchronized (mBuffer) {
                        if (mCameraBuffer != null) {
                            if (DEBUG) {
                                Log.e(TAG, "enqueue buffer: "
                                        + mCameraBuffer.length);
                            }
                            boolean ret = mBuffer.push(mCameraBuffer,
                                    mRenderInfo);
                            if (!ret) {
                                if (DEBUG) {
                                    Log.i(TAG,
                                            "Encoder too slow, dropping frame");
                                }
                            }
                        }
                        mBuffer.notify();
                    }
                } else {
                    mCameraBuffer = null;
                }

                if (mSurfaceTexture != null) {
                    mSurfaceTexture.updateTexImage();
                }
                // Resets the viewport to the surface size saved by adjustViewPort before the final
                // draw to the screen.
                GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
                mImageInputRender.draw(recordTextureId, mVertexBuffer, null);
            }
        }
    }

    public void onResume() {
        if (DEBUG) {
            Log.i(TAG, "onResume");
        }
        // Spin-waits in 10 ms steps until a release running on another thread finishes, then opens
        // the camera only if none is held. A failed open is reported as MEDIA_ERROR_CAMERA_PREVIEW
        // with extra 0.
        mPaused = false;

        // wait while the camera is being released (-2)
        while (mCameraProxy.getState() == -2) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mCameraProxy.getCamera() == null) {
            mCameraID = mCameraProxy.openCamera(mCameraID);
            if (!mCameraProxy.isOpen()) {
                dispatchOnVideoErrorCallback(MEDIA_ERROR_CAMERA_PREVIEW, 0);
            }
        }
        // A new input renderer is made on each resume because the GL cleanup queued in onPause
        // releases the old one.
        mImageInputRender = new ImageInputRender();
        if (mSTMaterialRender != null) {
            mSTMaterialRender.resume();
        }
        mGlSurfaceView.onResume();
    }

    /**
     * Pauses only when there is no proxy or the proxy reports it is inactive.
     */
    public void checkPause() {
        if (mCameraProxy == null || !mCameraProxy.isActive()) {
            onPause();
        }
    }

    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }
        mPaused = true;
        mStopSend = true;
        mIsInitSuccess = false;
        if (DEBUG) {
            Log.d(TAG, "sendFrameInfo thread interrupt");
        }

        // mCameraBuffer is nulled under the same monitor that onDrawFrame holds while pushing, so
        // a push never sees it change mid-way.
        synchronized (mBuffer) {
            mCameraBuffer = null;
        }
        // The camera is released on the calling thread, while GL objects can only be freed on the
        // GL thread and are queued below.
        releaseCamera();
        mPreviewData = null;
        mSurfaceTexture = null;
        if (DEBUG) {
            Log.d(TAG, "Release camera");
        }

        // Only queued if the surface was set up. The task frees the parser directly and then
        // leaves both mCurInit and mInited false, so checkRecord sees no transition. On this path
        // the DataCache mark and any pending free listener stay unchanged.
        if (mInitialized) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UtilityAdapter.FilterParserFree();
                    ctrlVCamera(false);
                    mInited = false;
                    Log.i(TAG, "UtilityAdapter in queueEvent:FilterParserFree");
                    mImageInputRender.release();
                    if (mSTMaterialRender != null) {
                        mSTMaterialRender.pause();
                    }
                    // Called from the GL thread, deleteTextures still queues a further task to
                    // delete the texture.
                    deleteTextures();
                    mCameraBuffer = null;
                    mRGBABuffer = null;
                }
            });
        }

        mGlSurfaceView.onPause();
        mInitialized = false;
    }

    /**
     * Drops the view reference, so any later call that touches mGlSurfaceView throws; this must be
     * the last call made on the display.
     */
    public void onDestroy() {
        mGlSurfaceView = null;
        mPreviewData = null;
        if (mSTMaterialRender != null) {
            mSTMaterialRender.destroy();
        }
    }

    public interface SurfaceListener {
        void onSurfaceReady();
    }

    public void setSurfaceTextureListener(SurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    public interface VideoErrorListener {
        void onVideoError(int what, int extra);
    }

    public interface FilterParserFreeListener {
        void onFilterParserFree();
    }

    /**
     * Each new camera frame asks for one render, which drives onDrawFrame in
     * RENDERMODE_WHEN_DIRTY; while paused, frames are ignored.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (!mPaused) {
                mGlSurfaceView.requestRender();
            }
        }
    };

    /**
     * Creates the texture and SurfaceTexture only when missing, then fixes the preview size at
     * 640x480. If setParameters throws, it reports MEDIA_ERROR_CAMERA_PREVIEW and returns before
     * the image size, ring buffer or preview are set.
     */
    private void setUpCamera() {
        if (mTextureId == -1) {
            mTextureId = ShaderUtil.createTexture();
        }

        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
            mCameraProxy.setSurfaceTexture(mSurfaceTexture);
        }

        if (mCameraProxy.getCamera() != null) {
            final Camera.Parameters parameters = mCameraProxy.getCamera().getParameters();
            parameters.setPreviewSize(640, 480);
            try {
                mCameraProxy.getCamera().setParameters(parameters);
            } catch (Exception e) {
                dispatchOnVideoErrorCallback(MEDIA_ERROR_CAMERA_PREVIEW, 0);
                return;
            }
            mImageWidth = 640;
            mImageHeight = 480;
            if (DEBUG) {
                Log.e(TAG, "init buffers");
            }
            /**
             * init buffers
             */
            mBuffer.allocate(16, mImageWidth * mImageHeight * 3 / 2);
            if (mSurfaceTexture != null) {
                mCameraProxy.startPreview(mSurfaceTexture, null);
            }
            // Once setup gets this far, it always reports the code pair (1000, 1000) through the
            // error listener.
            dispatchOnVideoErrorCallback(1000, 1000);
        }
    }

    public void setStreamPath(String streamPath) {
        mStreamingPath = streamPath;
    }

    private void createPushStreamingThread() {
    }

    public void startStreaming(String url) {
        Log.e(TAG, "url: " + url);
    }

    /**
     * A no-op when there is no material renderer.
     */
    public void startShowSticker(FaceAnimationEvent event,
                                 EffectsManager.RenderCallback callback) {
        if (mSTMaterialRender != null) {
            mSTMaterialRender.setSticker(event, callback);
        }
    }

    /**
     * The size is kept so onDrawFrame can restore this viewport before every final draw.
     */
    private void adjustViewPort(int SurfaceWidth, int SurfaceHeight) {
        mSurfaceHeight = SurfaceHeight;
        mSurfaceWidth = SurfaceWidth;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        adjustImageDisplaySize();
    }

    /**
     * Scales a 480x480 square until it covers the surface, then divides the base vertices so the
     * square fills it. Example: on a 1080x1920 surface, ratio = max(2.25, 4.0) = 4, giving a
     * 1920x1920 square; ratioWidth is about 1.778 and ratioHeight is 1.0. Even-index components
     * are divided by 1.0 and odd-index components by 1.778.
     */
    private void adjustImageDisplaySize() {
        final int surfaceHeight = mSurfaceHeight;
        final int surfaceWidth = mSurfaceWidth;
        int imageHeight = 480;
        int imageWidth = 480;
        float ratio = 1.0f;
        ratio = Math.max((float) surfaceWidth / imageWidth,
                (float) surfaceHeight / imageHeight);
        imageWidth = Math.round(imageWidth * ratio);
        imageHeight = Math.round(imageHeight * ratio);
        float ratioWidth = (float) imageWidth / surfaceWidth;
        float ratioHeight = (float) imageHeight / surfaceHeight;

        // Reads the first eight entries of VERTEX_COORDS, so that array must hold at least eight
        // floats.
        float[] textureVertices = new float[]{
                VertexCoords.VERTEX_COORDS[0] / ratioHeight,
                VertexCoords.VERTEX_COORDS[1] / ratioWidth,
                VertexCoords.VERTEX_COORDS[2] / ratioHeight,
                VertexCoords.VERTEX_COORDS[3] / ratioWidth,
                VertexCoords.VERTEX_COORDS[4] / ratioHeight,
                VertexCoords.VERTEX_COORDS[5] / ratioWidth,
                VertexCoords.VERTEX_COORDS[6] / ratioHeight,
                VertexCoords.VERTEX_COORDS[7] / ratioWidth,};

        mVertexBuffer.clear();
        mVertexBuffer.put(textureVertices).position(0);
    }

    /**
     * The delete is queued on the GL thread because GL calls need its context. mTextureId is read
     * when the task runs, not when it is queued.
     */
    protected void deleteTextures() {
        if (mTextureId != -1) {
            mGlSurfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    if (DEBUG) {
                        Log.i(TAG, "delete textures");
                    }
                    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                    mTextureId = -1;
                }
            });
        }
    }

    /**
     * The accelerometer is static and shared by all displays; isAccStart stops one display from
     * starting it twice.
     */
    public synchronized void startAccelerometer(Context context) {
        if (context != null && !isAccStart) {
            if (mAccelerometer == null) {
                mAccelerometer = new Accelerometer(context);
            }
            mAccelerometer.start();
            isAccStart = true;
        }
    }

    /**
     * Nulls the shared instance, so the next start creates a new one.
     */
    public synchronized void stopAccelerometer() {
        if (mAccelerometer != null) {
            mAccelerometer.stop();
            mAccelerometer = null;
            isAccStart = false;
        }
    }

    /**
     * Creates the shared instance only when this display has a context and none exists yet, and
     * does not start it.
     */
    public synchronized void initAccelerometer(Context context) {
        if (mContext != null && mAccelerometer == null) {
            mAccelerometer = new Accelerometer(context);
        }
    }

    /**
     * A no-op with no listener; it also carries non-error codes such as the pair sent by
     * setUpCamera.
     */
    public void dispatchOnVideoErrorCallback(int what, int extra) {
        if (mOnVideoErrorListener != null) {
            mOnVideoErrorListener.onVideoError(what, extra);
        }
    }
}

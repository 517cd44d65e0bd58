/*
 * Renders the camera preview on a GLSurfaceView and feeds each frame through an effect callback to
 * the encoder. The camera writes into a SurfaceTexture bound to an external OES texture;
 * onFrameAvailable marks it dirty and requests a render. On the GL thread, onDrawFrame runs queued
 * tasks, latches the image, passes the texture through the rotate, crop, logo and pre-process
 * effects, gives the result to onPutVideoData and draws it with DrawTexture. Work that needs the
 * GL context, such as camera setup and callback init or uninit, is queued with runOnDraw from
 * other threads. A one-shot flag makes the next draw also read the pixels back for
 * onDownTextureToBuffer.
 */
package tv.garvoza.live.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRender implements SurfaceTexture.OnFrameAvailableListener,  Camera.PreviewCallback, GLSurfaceView.Renderer {

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }

    private Context context = null;
    private int m_start = 0;
    /**
     * Draw times in milliseconds; m_start indexes the oldest one still inside the last second, and
     * only trace uses them.
     */
    List<Long> m_timeCounter = new ArrayList<Long>();
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mOutputTextureId = 0;
    private int mImageWidth;
    private int mImageHeight;
    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * One-shot request set by startDownImage and cleared by the draw that reads the pixels back.
     */
    boolean captureVideoImage = false;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Set on the SurfaceTexture's callback thread and read on the GL thread, both under this
     * object's monitor.
     */
    private boolean mUpdateSurfaceTex = false;
    /**
     * Transform of the latest latched frame, passed to the rotate effect.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private boolean isCaptureTexture = true;
    /**
     * While true, onDrawFrame does nothing, so queued tasks also wait until OnActivityResume.
     */
    private boolean mPause = false;


    /**
     * Tasks from any thread that run on the GL thread; guarded by its own monitor.
     */
    private final Queue<Runnable> mRunOnDraw;

    //回调实例
    private PublisherCallback mEnCoderCallback;
    // Set and cleared on the GL thread by the init and uninit tasks.
    private boolean mCallbackInited = false;
    /**
     * Built per surface in onSurfaceCreated and destroyed by the uninit task; onDrawFrame skips
     * drawing while it is null.
     */
    protected DrawTexture dOES;
    /**
     * Output frame size from startVideoRecorder; it sizes the snapshot buffer and the readback.
     */
    private int mWidthAfterCrop;
    private int mHeightAfterCrop;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private IntBuffer mGLRgbBuffer;
    private byte[] mPreviewBuffer;
    private GLSurfaceView mView;
    private SimpleVideoRecorder mParent;

    /**
     * Renderer that draws nothing, set on the view when the camera fails to open.
     */
    public static GLSurfaceView.Renderer mDefaultRender = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    };

    /**
     * Only stores sizes and references; GL objects are made later on the GL thread. mPreviewBuffer
     * holds one RGBA output frame at 4 bytes per pixel: 720x1280 gives 3686400 bytes.
     */
    public VideoRender(Context context, int previeweight, int previewheight, int outputwidth, int outputheight, GLSurfaceView view, boolean isCaptureTexture, SimpleVideoRecorder parent) {
        mRunOnDraw = new LinkedList<>();
        this.context = context;
        mWidthAfterCrop = outputwidth;
        mHeightAfterCrop = outputheight;
        mPreviewWidth = previeweight;
        mPreviewHeight = previewheight;

        this.isCaptureTexture = isCaptureTexture;
        mPause = false;
        if (mGLRgbBuffer == null)
            mGLRgbBuffer = IntBuffer.allocate(mPreviewWidth * mPreviewWidth);
        mPreviewBuffer = new byte[mWidthAfterCrop * mHeightAfterCrop * 4];
        mView = view;
        mParent = parent;
    }

    public interface PublisherCallback {
        void onInitWithEGLContext();

        void onInitLogoEffect();

        void onUninitLogoEffect();

        void onSurfaceCreatedPreProcess(GL10 gl, EGLConfig config);

        void onSurfaceChangedPreProcess(GL10 gl, int width, int height);

        int onLogoEffect(int textureId);

        void onInitRotateEffect(int sourceType);

        void onUninitRotateEffect();

        int onRotateEffect(int textureId, int cameraId, float[] transform);

        void onInitCropEffect();

        void onUninitCropEffect();

        int onCropEffect(int texture);

        int onDrawFramePreProcess(int textureId, int surfaceWidth, int surfaceHeight, int[] buffer);

        int onPutVideoData(byte[] imgdata, int len, int textureId, long timestamp);

        //下载纹理数据到静图
        void onDownTextureToBuffer(byte[] imgBfr);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture arg0) {
        // updateTexImage needs the GL context, so this only records that a frame is ready and asks
        // for a draw.
        mUpdateSurfaceTex=true;
        mView.requestRender();
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl10) {
        if (!mPause) {
            // Queued tasks run before the frame is latched, so a texture made by setUpCamera
            // exists before it is used.
            synchronized (mRunOnDraw) {
                while (!mRunOnDraw.isEmpty()) {
                    mRunOnDraw.poll().run();
                }
            }
            synchronized (this) {
                // Only the listener that setUpCamera installs sets this flag, so mSurfaceTexture
                // exists whenever it is true.
                if (mUpdateSurfaceTex) {
                    mSurfaceTexture.updateTexImage();
                    mSurfaceTexture.getTransformMatrix(mTextureTransformMatrix);
                    mUpdateSurfaceTex = false;
                }
            }
            int texid = mOutputTextureId;
            // Effects run only after the init task has set mCallbackInited; otherwise the raw OES
            // texture goes straight to DrawTexture.
            if (mEnCoderCallback != null && mCallbackInited && isCaptureTexture) {
                // The time is taken before the effects and goes with this frame to onPutVideoData.
                long timestamp = System.currentTimeMillis();

                //相机数据进行旋转
                texid = mEnCoderCallback.onRotateEffect(mOutputTextureId, mParent.getCurrentCameraId(), mTextureTransformMatrix);
                //进行裁剪
                texid = mEnCoderCallback.onCropEffect(texid);
                //贴logo
                texid = mEnCoderCallback.onLogoEffect(texid);
                // Each effect takes the previous texture id and returns the one the next step
                // uses; the id left after this step is what gets read back, encoded and shown.
                texid = mEnCoderCallback.onDrawFramePreProcess(texid, mHeightAfterCrop, mWidthAfterCrop, mGLRgbBuffer.array());
                if (captureVideoImage) {
                    // texid is attached to a temporary framebuffer for the read, then the default
                    // framebuffer is bound again and the temporary one deleted, so later drawing
                    // targets the screen.
                    int[] m_nFrameBuffers = new int[1];
                    GLES20.glGenFramebuffers(1, m_nFrameBuffers, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_nFrameBuffers[0]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texid, 0);
                    ByteBuffer pixBuf = ByteBuffer.allocate(mHeightAfterCrop * mWidthAfterCrop * 4);
                    GLES20.glReadPixels(0, 0, mHeightAfterCrop, mWidthAfterCrop, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixBuf);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glDeleteFramebuffers(1, m_nFrameBuffers, 0);
                    byte[] data = new byte[mHeightAfterCrop * mWidthAfterCrop * 4];
                    pixBuf.get(data, 0, data.length);
                    // The same mPreviewBuffer array is filled on every capture and handed to
                    // onDownTextureToBuffer.
                    System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
                    captureVideoImage = false;
                    mEnCoderCallback.onDownTextureToBuffer(mPreviewBuffer);
                }
                // Only the texture id and the time are passed; the byte array is null with length
                // 0.
                mEnCoderCallback.onPutVideoData(null, 0, texid, timestamp);
            }
            //将纹理ID转换为图片，并显示在屏幕上
            if (dOES != null) {
                // Drawn at the surface size from onSurfaceChanged, not the encoder size.
                dOES.onDrawText2D(texid, mOutputWidth, mOutputHeight);
            }
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Registered only when isCaptureTexture is false; it reads the preview size and the time
        // and passes nothing on.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        long curtime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Runs on the GL thread each time a new EGL context is made.
        dOES = new DrawTexture(mPreviewWidth, mPreviewHeight);
        // Textures of an earlier context are gone with it.
        mOutputTextureId = 0;
        if (mEnCoderCallback != null) {
            mEnCoderCallback.onSurfaceCreatedPreProcess(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        if (mEnCoderCallback != null) {
            mEnCoderCallback.onSurfaceChangedPreProcess(gl, width, height);
        }
    }


    /**
     * Tasks run in the order added, at the next onDrawFrame that is not paused; callers then
     * request a render so that draw comes.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }


    private void trace() {
        // Each call appends the time, moves m_start past entries older than one second and counts
        // the rest. Example: 30 draws inside the last second give a count of 30. Once more than
        // 100 entries are stale, the list is trimmed to start at m_start and the count is logged.
        long curtime = System.currentTimeMillis();
        m_timeCounter.add(curtime);
        while (m_start < m_timeCounter.size()) {
            long val = m_timeCounter.get(m_start);
            if (val < curtime - 1000) {
                m_start++;
            } else {
                break;
            }
        }
        int count = m_timeCounter.size() - m_start;
        if (m_start > 100) {
            m_timeCounter = m_timeCounter.subList(m_start, m_timeCounter.size() - 1);
            m_start = 0;
            Log.i("render", "fps:" + count);
        }
    }


    public void startDownImage() {
        // The readback happens only when the callback is initialised and isCaptureTexture is true;
        // otherwise the flag stays set.
        captureVideoImage = true;
        mView.requestRender();
    }

    /**
     * The callback is set at once, but its init runs from the queue. Effects are called in
     * onDrawFrame only after this init task has run, so init always comes before the first effect.
     */
    public void initRenderCallback(final PublisherCallback cb) {
        mEnCoderCallback = cb;
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                // An uninit task queued earlier sets the field to null when it runs, so the field
                // is set again here before use.
                mEnCoderCallback = cb;
                mEnCoderCallback.onInitWithEGLContext();
                mEnCoderCallback.onInitLogoEffect();
                //这里的参数告诉纹理sdk我们是用的相机还是图片
                mEnCoderCallback.onInitRotateEffect(isCaptureTexture ? 1 : 0);
                mEnCoderCallback.onInitCropEffect();
                // Set last, so effects run only after every init call has finished.
                mCallbackInited = true;

            }
        });
        mView.requestRender();
    }

    public void unInitRenderCallback() {

        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Cleared first so no later draw calls effects on a callback being torn down; dOES
                // and the callback stay null until a new surface and a new init.
                mCallbackInited = false;
                mEnCoderCallback.onUninitCropEffect();
                mEnCoderCallback.onUninitLogoEffect();
                mEnCoderCallback.onUninitRotateEffect();
                dOES.destroy();
                dOES = null;
                mEnCoderCallback = null;
            }
        });

        mView.requestRender();
    }

    public void setUpCamera() {

        // Called after each camera open so the new Camera has a target: makes a new OES texture,
        // swaps out the old SurfaceTexture and texture, then attaches the Camera and starts its
        // preview.
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textureid = new int[1];
                int mOverlayTextureBinding = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                GLES20.glGenTextures(1, textureid, 0);
                GLES20.glBindTexture(mOverlayTextureBinding, textureid[0]);
                // External OES textures allow only NEAREST or LINEAR filtering and CLAMP_TO_EDGE
                // wrapping.
                GLES20.glTexParameterf(mOverlayTextureBinding, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(mOverlayTextureBinding, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(mOverlayTextureBinding, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(mOverlayTextureBinding, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                }
                // onSurfaceCreated resets this to 0, so no texture from a lost context is deleted
                // here.
                if (mOutputTextureId != 0) {
                    GLES20.glDeleteTextures(1, new int[]{mOutputTextureId}, 0);
                }
                mOutputTextureId = textureid[0];
                try {
                    mSurfaceTexture = new SurfaceTexture(mOutputTextureId);
                    mSurfaceTexture.setOnFrameAvailableListener(VideoRender.this);
                    // Holding cameralock keeps releaseCamera from releasing this Camera between
                    // fetching it and starting its preview.
                    synchronized (SimpleVideoRecorder.cameralock) {
                        Camera mCamera = mParent.getCurrentCamera();
                        if (mCamera != null) {
                            mCamera.setPreviewTexture(mSurfaceTexture);
                            if (!isCaptureTexture)
                                mCamera.setPreviewCallback(VideoRender.this);
                            mCamera.startPreview();
                        }
                        SimpleVideoRecorder.cameralock.notify();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
        mView.requestRender();
    }

    public void OnActivityResume() {
        // Only the flag changes; drawing and queued tasks resume at the requested render.
        mPause = false;
        mView.requestRender();
    }

    public void OnActivityPause() {
        // Stops onDrawFrame from doing any work, queued tasks included, until OnActivityResume.
        mPause = true;
    }

}

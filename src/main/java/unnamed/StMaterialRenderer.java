package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 云直播推流的美颜和贴纸处理（商汤）。美颜程度和贴纸先记下来，画面处理要商汤授权。
 */
public class StMaterialRenderer {

    private Context context;
    private GLSurfaceView glView;
    private float smoothLevel;
    private float whitenLevel;
    private FaceAnimationEvent material;

    public StMaterialRenderer(Context context) {
        this.context = context;
    }

    public void setGlView(GLSurfaceView glView) {
        this.glView = glView;
    }

    public void adjustSmooth(float level) {
        smoothLevel = level;
    }

    public void adjustWhiten(float level) {
        whitenLevel = level;
    }

    public void setMaterial(FaceAnimationEvent event) {
        material = event;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config, int frameIndex) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * 返回要推出去的纹理。商汤的处理引擎要 ActivationManager 授权才能用，授权一直被拒，
     * 所以画面原样推出。
     */
    public int processFrame(int textureId, int width, int height, byte[] data, int lastTexture, boolean useNewTexture) {
        return textureId;
    }
}

// Stand-in for the SenseTime (STMobile) beauty and sticker renderer of the camera preview, a native
// engine no registry serves. Without it frames pass through unchanged, skin softening does
// nothing, and a sticker is refused with RENDER_UNSUPPORTED_MATERIAL.
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StMaterialRender {

    public StMaterialRender(Context context, GLSurfaceView glSurfaceView) {
    }

    public void initRender(GL10 gl, EGLConfig config, Object cameraInfo) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void setCameraInfo(Object cameraInfo) {
    }

    public void setSoftenSkin(boolean open) {
    }

    public int renderFrame(int textureId, int width, int height, byte[] data, int cameraId, Object orientation) {
        return textureId;
    }

    public int renderOriginal(int textureId, int width, int height, byte[] data, int cameraId, Object orientation) {
        return textureId;
    }

    public byte[] getRenderInfo() {
        return null;
    }

    public void setSticker(FaceAnimationEvent event, EffectsManager.RenderCallback callback) {
        if (event != null && callback != null) {
            callback.callback(EffectsManager.RenderError.RENDER_UNSUPPORTED_MATERIAL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

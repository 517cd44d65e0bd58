// Stand-in for the SenseAR material renderer (native SenseTime engine), which no registry serves.
// Without the engine and its licence no material is ever rendered: setting a sticker answers
// RENDER_UNSUPPORTED_MATERIAL.
package unnamed;

import android.content.Context;

public class EffectsManager {

    public enum RenderError {
        RENDER_MATERIAL_NOT_EXIST,
        RENDER_UNKNOWN,
        RENDER_UNSUPPORTED_MATERIAL
    }

    public interface RenderCallback {
        void callback(RenderError error);
    }

    public interface MaterialCallback {
        void onMaterialReady(FaceAnimationEvent material);
    }

    private boolean enabled;

    private EffectsManager() {
    }

    public static EffectsManager create(Context context, int config, String modelPath) {
        return new EffectsManager();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void release() {
        enabled = false;
    }
}

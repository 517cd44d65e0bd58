/*
 * Stand-in for the SenseTime SenseAR SDK's licence and material service (native, no registry
 * serves it), under the name the app's code gives it. The SenseTime licence stays in force: it
 * refuses every activate code, generates none and authorizes no one, so the beauty and AR
 * controls stay off. Without a licence the material server gives no list and no material, so
 * nothing is ever downloaded or cached.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ActivationChecker {
    /** The error of a material request made without a licence. */
    private static final int NOT_AUTHORIZED = -1;

    private static ActivationChecker instance;

    public interface MaterialListCallback {
        void onSuccess(List<FaceAnimationEvent> materials);

        void onFailure(int errorCode, String errorMsg);
    }

    public interface MaterialDownloadListener {
        void onDownloadComplete(FaceAnimationEvent material);

        void onDownloadFailed(FaceAnimationEvent material, int errorCode, String errorMsg);

        void onDownloadProgress(FaceAnimationEvent material, float progress, int totalSize);
    }

    public static synchronized ActivationChecker getInstance() {
        if (instance == null) {
            instance = new ActivationChecker();
        }
        return instance;
    }

    /**
     * Always false: no activate code is accepted. result is left as it is.
     */
    public static boolean checkActivateCode(String activateCode, byte[] license, Integer result) {
        return false;
    }

    /**
     * Always null: no activate code is generated. result is left as it is.
     */
    public static String generateActivateCode(byte[] license, Integer result) {
        return null;
    }

    /**
     * Empty: no native SDK is loaded.
     */
    public static String getSdkVersion() {
        return "";
    }

    public void init(Context context) {
    }

    /**
     * Nothing to set up: without a licence no material source is served.
     */
    public void init(ArClientBase.MaterialSourceType type, ArConfig config) {
    }

    /**
     * Always false: the app is never authorized.
     */
    public boolean authorize(String appId, String appKey) {
        return false;
    }

    public void fetchMaterials(String broadcasterId, String groupId, MaterialListCallback callback) {
        callback.onFailure(NOT_AUTHORIZED, "not authorized");
    }

    public boolean isDownloaded(Context context, FaceAnimationEvent material) {
        return false;
    }

    public void download(Context context, FaceAnimationEvent material, MaterialDownloadListener listener) {
        listener.onDownloadFailed(material, NOT_AUTHORIZED, "not authorized");
    }

    public void setCacheSize(Context context, int size) {
    }

    public void clearCache(Context context) {
    }

    public void release() {
    }
}

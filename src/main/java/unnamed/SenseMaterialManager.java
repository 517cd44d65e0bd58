package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * 直播的 AR 贴纸面板（商汤）。面板只在 ActivationManager 授权后打开；选中的贴纸通过
 * MaterialCallback 交给推流。
 */
public class SenseMaterialManager {

    private Activity activity;
    private MaterialCallback callback;
    private View container;
    private int audienceCount;

    public interface MaterialCallback {
        void onMaterialChanged(FaceAnimationEvent event);
    }

    public SenseMaterialManager(Activity activity, MaterialCallback callback, View container) {
        this.activity = activity;
        this.callback = callback;
        this.container = container;
    }

    /** 没有授权时重新申请授权，面板不打开 */
    public void showPanel() {
        if (ActivationManager.ensureAuthorized(activity)) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /** 返回 true 表示这次调用收起了面板 */
    public boolean hidePanel() {
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** 观众数，贴纸广告按观众数计 */
    public void setAudienceCount(int count) {
        audienceCount = count;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        hidePanel();
    }
}

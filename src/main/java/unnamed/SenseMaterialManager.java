package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 直播的 AR 贴纸面板（商汤）：面板里是录制页同样的贴纸列表 (SenseArMaterialFragment)，只在
 * ActivationManager 授权后打开；选中的贴纸通过 MaterialCallback 交给推流。
 */
public class SenseMaterialManager {

    private Activity activity;
    private MaterialCallback callback;
    private View container;
    private SenseArMaterialFragment materialFragment;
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
        if (!ActivationManager.ensureAuthorized(activity)) {
            return;
        }
        if (materialFragment == null) {
            materialFragment = new SenseArMaterialFragment();
            materialFragment.setMaterialApplier(new RecordVideoFragment.Callback() {
                @Override
                public void onResult(int effectsType, FaceAnimationEvent event, EffectsManager.RenderCallback renderCallback) {
                    callback.onMaterialChanged(event);
                }
            });
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), materialFragment).commitAllowingStateLoss();
        }
        container.setVisibility(View.VISIBLE);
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

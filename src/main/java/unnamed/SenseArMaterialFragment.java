/*
 * Shows a panel of AR face materials and lets the user download one and hand it to a render
 * callback. After an authorization check, showArMaterials sets up the material source, builds the
 * panel once and reveals it. An empty list gets a default "none" entry and starts a remote fetch;
 * its results are appended and pushed to the panel on the UI thread, and a failed fetch falls back
 * to the list saved at the last onDestroyView. A tap clears the effect, applies a downloaded
 * material, or starts a download whose callbacks update the panel. Render errors become toasts
 * through messageHandler.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.model.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SenseArMaterialFragment extends BaseTopBarFragment implements View.OnClickListener {

    /**
     * Id of the highlighted item, starting empty. It is passed to the panel as the previous
     * selection on each switch.
     */
    private String currentMaterialId = "";
    private MaterialPagerView materialPanel;
    /**
     * Shared with the panel by reference. mDownloadStatus is 0 for not downloaded, 1 for
     * downloaded and 2 while a download runs. A failed fetch can replace this list with the cached
     * one.
     */
    private List<MaterialInfo> materials = new ArrayList<>();
    private ActivationChecker materialManager = ActivationChecker.getInstance();
    private FaceAnimationEvent selectedMaterial; //选中的素材数据
    private ArConfig shortVideoSource;
    private RecordVideoFragment.Callback materialApplier; //使用素材回调
    private ProgressBar loadProgress;
    /**
     * Thumbnail string of the default entry. A tapped item whose thumbnail equals it is treated as
     * "no material".
     */
    private String thumbnailUrl;
    private View senseArRootView;
    private View contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.advFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused each time the fragment's view is recreated. It is
        // detached from its old parent first, because Android refuses to add a view that still has
        // a parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_faces_u_list, null);
            senseArRootView = contentView.findViewById(R.id.sense_ar_root_view);
            loadProgress = (ProgressBar) contentView.findViewById(R.id.load_material_progress);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Registered each time the view is created and unregistered in onDestroyView, so the two
        // calls stay paired.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // onCreateView builds the view itself, so this base hook returns nothing.
        return null;
    }

    //===========================================数据绑定流程=====================================================//
    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The source and panel are set up only when ensureAuthorized passes. A StatusEvent with
        // code 1 also runs showArMaterials.
        if (ActivationManager.ensureAuthorized(activity)) {
            showArMaterials();
        }

    }

    @Override
    protected void initData() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // loc stays {0, 0} when senseArRootView is null, so no touch lies above it and
                // nothing is hidden.
                int[] loc = new int[2];
                if (senseArRootView != null) {
                    senseArRootView.getLocationOnScreen(loc);
                }

                float ycor = event.getRawY();
                // A touch above the panel's top edge on screen hides the panel. For example, with
                // the top at y=800, a touch at rawY 500 hides it; a touch at 900 lands on the root
                // view, which consumes it.
                if (ycor < loc[1]) {
                    //隐藏相关view
                    hideMaterialPanel();
                    return true;
                }
                return false;
            }
        });

        //下面一层的消费点击事件
        if (senseArRootView != null) {
            // Consuming every touch here keeps taps inside the panel from reaching the contentView
            // listener above, so they never close the panel.
            senseArRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }


    }

    private void showArMaterials() {
        // The source must be initialized before the panel is built and shown, since the panel's
        // items come from materialManager calls.
        initMaterialSource();
        createMaterialPanel();
        showMaterialPanel();
    }

    private void createMaterialPanel() {
        // Built only once, and only when activity and contentView exist.
        if (materialPanel == null && activity != null && contentView != null) {
            // The panel is built once and kept, as it already holds the materials set on it.
            materialPanel = new MaterialPagerView(0, activity, contentView);
        }
        // Runs on every call and replaces the previous listener with a new one.
        materialPanel.setOnMaterialClickListener(new MaterialClickListener());
    }

    private void initMaterialSource() {
        shortVideoSource = new ArConfig();
        materialManager.init(ArClientBase.MaterialSourceType.ShortVideo, shortVideoSource);
        // 1024 * 1024 * 50 = 52,428,800 bytes, that is 50 MB of material cache.
        materialManager.setCacheSize(activity, 1024 * 1024 * 50);
    }

    private void showToast(String msg) {
        if (activity != null) {
            DarkToastUtil.showToast(activity, msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.record_auth_start:
                // Once authorized, this only reveals the panel; the source is not re-initialized.
                if (ActivationManager.ensureAuthorized(activity)) {
                    showMaterialPanel();
                }
                break;
            default:
                break;
        }
    }


    //===========================================数据绑定流程 end=====================================================//

    //=========================处理素材逻辑===========================//
    private void applyMaterial(FaceAnimationEvent material, int clickIndex) {
        // Fails only for a null material. In that case the selection is left unchanged and
        // materialApplier is not called.
        boolean ok = prepareMaterial(material);
        if (!ok) {
            return;
        }
        selectedMaterial = material;
        // materialApplier must already be set through setMaterialApplier. renderCallback reports
        // render errors back here.
        materialApplier.onResult(clickIndex, selectedMaterial, renderCallback);
    }

    private void requestMaterialList() {
        // A stored value that is empty is also replaced by the fallback group id.
        String groupId = DataCache.getInstance().getStringOrDefault("KEY_SENSE_AR_GROUP_ID_HUANG_KA", "YOUR_SENSE_AR_GROUP_ID");

        if (TextUtils.isEmpty(groupId)) {
            groupId = "YOUR_SENSE_AR_GROUP_ID";
        }
        materialManager.fetchMaterials("broadcasterID", groupId, new ActivationChecker.MaterialListCallback() {
            @Override
            public void onSuccess(List<FaceAnimationEvent> materialList) {
                // Results are appended after the default entry that addDefaultMaterial already
                // added. An empty result leaves the list unchanged and never hides the loading
                // indicator.
                if (materials != null) {
                    if (materialList != null && materialList.size() > 0) {
                        Logger.debug("SenseArMaterial list =" + materialList.size());
                        for (int i = 0; i < materialList.size(); i++) {
                            FaceAnimationEvent material = materialList.get(i);
                            MaterialInfo materialInfo = new MaterialInfo(material);

                            // Each item's status is taken from the on-disk check at fetch time: 1
                            // if downloaded, 0 if not.
                            boolean downloaded = materialManager.isDownloaded(activity, material);
                            if (downloaded) {
                                materialInfo.mDownloadStatus = 1; //已下载
                            } else {
                                materialInfo.mDownloadStatus = 0; //未下载
                            }

                            materials.add(materialInfo);
                        }

                        // refreshMaterialList moves to the UI thread itself, whatever thread this
                        // callback runs on.
                        refreshMaterialList();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Message 101 makes messageHandler load the list saved by saveCachedMaterials.
                messageHandler.sendEmptyMessage(101);

            }
        });
    }


    private boolean prepareMaterial(FaceAnimationEvent material) {
        if (material == null) {
            return false;
        }

        // The material is only posted, and only when it has a download URL; otherwise
        // prepareMaterial still returns true.
        postMaterialEvent(material);

        return true;
    }


    private void postMaterialEvent(FaceAnimationEvent material) {

        if (!TextUtils.isEmpty(material.downloadUrl)) {
            EventBus.getDefault().post(material);
        }

    }

    /**
     * Must be called before any material is tapped, because the click paths call materialApplier
     * directly.
     */
    public void setMaterialApplier(RecordVideoFragment.Callback applier) {
        this.materialApplier = applier;

    }

    /**
     * -3 shows the loading indicator. 1 rebuilds the source and shows the panel through
     * showArMaterials.
     * Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent statusEvent) {
        // A null event is ignored.
        if (statusEvent != null) {
            switch (statusEvent.getCode()) {
                case -3:
                    showLoading();
                    break;
                case 1:
                    showArMaterials();

                    break;
                default:
                    break;
            }
        }
    }

    private void loadCachedMaterials() {

        // The stored list replaces the in-memory one, including the default entry added before the
        // fetch. The panel is refreshed only when the stored list is non-empty.
        materials = MaterialInfoListStore.loadMaterials("KEY_SENSE_AR_HUANG_KA_MATERIAL_LIST");
        if (materials != null && materials.size() > 0) {
            refreshMaterialList();
        }
    }

    private void saveCachedMaterials() {

        // Saved on every onDestroyView, and read back only when a fetch fails.
        MaterialInfoListStore.saveMaterials(materials, "KEY_SENSE_AR_HUANG_KA_MATERIAL_LIST");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveCachedMaterials();
        // Released after the list is saved. The next showArMaterials calls init again.
        if (materialManager != null) {
            materialManager.release();
        }

        EventBus.getDefault().unregister(this);
    }

    private void switchMaterial(@NonNull String targetMaterId) {
        if (materialPanel != null) {
            // The new and previous ids go to the panel together. currentMaterialId changes only
            // when the panel exists.
            materialPanel.switchSelection(targetMaterId, currentMaterialId);
            currentMaterialId = targetMaterId;
        }
    }

    /**
     * Hides the whole contentView. Returns true only when this call actually hid it.
     */
    private boolean hideMaterialPanel() {
        if (materialPanel != null && contentView.getVisibility() != View.GONE) {

            contentView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void showMaterialPanel() {

        // Visibility is touched only when the panel exists, but an empty list gets the default
        // entry either way.
        if (materialPanel != null) {
            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
        }

        // On the first show the list gets the default entry and a fetch. After a successful fetch
        // of, say, 5 items the list holds 6, so later calls skip the fetch.
        if (materials == null || materials.isEmpty()) {
            addDefaultMaterial();
        }
    }

    private void addDefaultMaterial() {
        // The loading indicator stays visible until refreshMaterialList runs after a non-empty
        // fetch.
        showLoading();
        MaterialInfo noneMaterial = new MaterialInfo(new FaceAnimationEvent());
        // The thumbnail is a res-scheme URI built from the drawable id. The same string goes into
        // thumbnailUrl so that taps on this entry can be recognized.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.live_material_default_image))
                .build();

        noneMaterial.mThumbnail = uri.toString();
        thumbnailUrl = uri.toString();
        // Marked as downloaded so that tapping it never starts a download. Its id is "-10000".
        noneMaterial.mDownloadStatus = 1; //已下载
        noneMaterial.mId = "-10000";
        materials.add(noneMaterial);

        requestMaterialList();
    }

    private void showLoading() {

        if (loadProgress != null && loadProgress.getVisibility() != View.VISIBLE) {
            loadProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadProgress() {

        if (loadProgress != null && loadProgress.getVisibility() != View.GONE) {
            loadProgress.setVisibility(View.GONE);
        }
    }


    private void refreshMaterialList() {

        if (activity != null) {
            // The panel receives the same list object, so later changes to materials are seen by
            // it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (materialPanel != null) {
                        materialPanel.setMaterials(materials);
                    }
                    hideLoadProgress();
                }
            });
        }
    }

    class MaterialClickListener implements MaterialPanel.OnMaterialClickListener {

        private MaterialClickListener() {
        }

        @Override
        public void onMaterialClick(final int clickIndex, MaterialInfo materialInfo) {

            // The default entry sends a null material and null callback to clear the effect,
            // resets Application.advFlag and moves the selection.
            if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.equals(materialInfo.mThumbnail)) {
                materialApplier.onResult(clickIndex, null, null);
                Application.advFlag = false;
                switchMaterial(materialInfo.mId);
            } else if (materialInfo.mDownloadStatus != 2) { //不在下载中
                final FaceAnimationEvent material = materialInfo.material;
                boolean isDownloaded = false;
                if (activity != null) {
                    // The disk is checked again rather than relying on mDownloadStatus, which can
                    // be stale. Without an activity the item counts as not downloaded.
                    isDownloaded = materialManager.isDownloaded(activity.getApplicationContext(), material);
                }
                if (isDownloaded) {
                    switchMaterial(materialInfo.mId); //切换选中的素材
                    applyMaterial(material, clickIndex);
                    if (activity != null && materialInfo.material != null && materialInfo.material.name != null) {
                        AnalyticsHelper.recordEvent(activity, "FaceUClick", materialInfo.material.name);
                    }
                } else if (activity != null) {
                    // The item is marked 2 before the download starts, so repeated taps cannot
                    // start a second download. Results arrive in downloadListener.
                    materialInfo.mDownloadStatus = 2; //下载中
                    materialManager.download(activity.getApplicationContext(), material, downloadListener);
                }
            }
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101 loads the cached list after a failed fetch; 102 to 104 turn render errors into
            // toasts.
            switch (msg.what) {
                case 101:
                    loadCachedMaterials();
                    break;

                case 102:
                    showToast("素材不被当前版本支持,需要升级SDK");
                    break;
                case 103:
                    showToast("素材文件不存在");
                    break;
                case 104:
                    showToast("设置素材未知错误");
                    break;
                default:
                    break;
            }
        }

    };


    private ActivationChecker.MaterialDownloadListener downloadListener = new ActivationChecker.MaterialDownloadListener() {
        @Override
        public void onDownloadComplete(FaceAnimationEvent material) {
            // Each download callback forwards to the panel on the UI thread by material id, and
            // does nothing without a panel, material or activity.
            if (materialPanel != null && material != null && activity != null) {
                final String materialId = material.id;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        materialPanel.onDownloadComplete(materialId);
                    }
                });
            }
            Log.d("sensetime", "download success ");
        }

        @Override
        public void onDownloadFailed(FaceAnimationEvent material, int errCode, String errMsg) {

            if (materialPanel != null && material != null && activity != null) {

                final String materialId = material.id;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showToast("素材下载失败");
                        materialPanel.onDownloadFailed(materialId);
                    }
                });
            }
            Log.d("sensetime", "download failed  ");
        }

        @Override
        public void onDownloadProgress(FaceAnimationEvent materialId, final float progress, int totalSize) {
            if (materialPanel != null && materialId != null && activity != null) {
                // The parameter named materialId is the material object, so its id field is read
                // here.
                final String id = materialId.id;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        materialPanel.setDownloadProgress(id, progress);
                    }
                });
            }
        }
    };


    private EffectsManager.RenderCallback renderCallback = new EffectsManager.RenderCallback() {

        @Override
        public void callback(EffectsManager.RenderError error) {

            // Errors are dropped once the activity is finishing. Error values other than the three
            // checked here produce nothing.
            if (activity != null && !activity.isFinishing()) {
                if (error == EffectsManager.RenderError.RENDER_UNSUPPORTED_MATERIAL) {
                    // Routed through messageHandler so that the toast is shown from the handler's
                    // thread, not the render callback's.
                    messageHandler.sendEmptyMessage(102);
                } else if (error == EffectsManager.RenderError.RENDER_MATERIAL_NOT_EXIST) {
                    messageHandler.sendEmptyMessage(103);
                } else if (error == EffectsManager.RenderError.RENDER_UNKNOWN) {
                    messageHandler.sendEmptyMessage(104);
                }
            }
            return;
        }

    };

}

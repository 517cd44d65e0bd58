/*
 * Turns per-frame metadata into material effects for a viewer. handleFrameInfo parses frame data
 * through the native parser and reads the material id, default validity time and action flag from
 * the resulting JSON. When the id changes, it fetches the link and effect time from the server. A
 * material that is already downloaded goes to the callback at once; otherwise the callback gets
 * null and a download starts. When the material changes and the action flag is set, a delayed
 * main-looper message calls showMaterial on the server after the effect time in seconds; a later
 * frame without the flag cancels that pending message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sensetime.sensear.SenseArJni;

import org.json.JSONException;
import org.json.JSONObject;

public class AudienceClient extends ArClientBase {
    public String appId;
    private String appSecret;
    private Context context;
    private ApiClient requestClient;
    private StatsReporter3 statsReporter;
    /**
     * Bound to the main looper, so fetchMaterial and the showMaterial request run on the main
     * thread.
     */
    private EffectHandler handler = new EffectHandler();

    /**
     * Last id recorded by checkMaterialChange, compared with currentMaterialId to detect a change.
     */
    String lastMaterialId;

    /**
     * Action flag from the latest parsed frame; it keeps the previous frame's value when parsing
     * fails before the flag is read.
     */
    private boolean isAction;

    private FaceAnimationEvent materialInfo;
    /**
     * Seconds to wait before showMaterial: the server's effect time, or, when the server lookup
     * returns null, the frame's default validity time truncated to whole seconds (2.7 becomes 2).
     */
    private long effectTime;
    private String currentMaterialId;

    class EffectHandler extends Handler {
        AudienceClient owner = AudienceClient.this;

        EffectHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Message 1, posted by scheduleShowEffect, is the only one acted on.
            switch (message.what) {
                case 1:
                    owner.fetchMaterial();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null without contacting the server when appId or requestClient is unset, which makes
     * handleFrameInfo fall back to the frame's default validity time.
     */
    private JSONObject requestMaterialInfo(String keyword) {
        if (this.appId == null || this.requestClient == null) {
            return null;
        }
        return this.requestClient.getMaterialInfo(this.appId, this.appSecret, keyword);
    }

    /**
     * A null current id never counts as a change. lastMaterialId updates even when isAction is
     * false, so a material first seen without the flag is not scheduled later when the flag turns
     * on for the same id.
     */
    private void checkMaterialChange() {
        boolean isMaterialChanged = false;
        if (this.currentMaterialId != null && !this.currentMaterialId.equals(this.lastMaterialId)) {
            this.lastMaterialId = this.currentMaterialId;
            isMaterialChanged = true;
        }
        if (this.isAction) {
            if (isMaterialChanged) {
                scheduleShowEffect();
            }
        } else if (this.handler.hasMessages(1)) {
            Logger.debug("SenseArAudienceClient", "did not achieve the effect time, remove the message");
            this.handler.removeMessages(1);
        }
    }

    private void scheduleShowEffect() {
        long delay = this.effectTime;
        Logger.info("SenseArAudienceClient", "send showMaterial info to Ar Server, effect time is " + delay);
        // A negative effect time schedules nothing; effectTime 3 posts message 1 to fire after
        // 3000 ms.
        if (delay >= 0) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), delay * 1000);
        }
    }

    /**
     * Does nothing when the client is not configured; the server's answer goes to
     * AudienceIdCallback.
     */
    private void fetchMaterial() {
        if (this.appId != null && this.requestClient != null) {
            this.requestClient.showMaterial(this.appId, this.appSecret, this.currentMaterialId, new AudienceIdCallback(this));
        }
    }

    /**
     * Null or empty frame data, or an empty parse result, returns without changing state or
     * calling the callback.
     */
    void handleFrameInfo(FaceAnimationEvent arg, byte[] data, EffectsManager.MaterialCallback callback) {
        double validateTime = 0.0d;
        if (data != null && data.length != 0) {
            byte[] materialInfoData = SenseArJni.parseFrameInfo(data);
            if (materialInfoData != null && materialInfoData.length != 0) {
                String materialInfoStr = new String(materialInfoData);
                Logger.debug("SenseArAudienceClient", "materialInfo: " + materialInfoStr);
                String newMaterialId = null;
                try {
                    JSONObject materialInfoJson = new JSONObject(materialInfoStr);
                    newMaterialId = materialInfoJson.getString(JsonKeys.MATERIAL_ID);
                    validateTime = materialInfoJson.getDouble("defaultValidateTime");
                    this.isAction = materialInfoJson.getBoolean("action");
                    if (this.statsReporter != null) {
                        this.statsReporter.report(materialInfoJson.getString(JsonKeys.STATS_INFO));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.debug("SenseArAudienceClient", "the material id is " + newMaterialId + ", mIsAction is " + this.isAction);
                // The server is asked only for a non-empty id that differs from the current one,
                // and a fresh FaceAnimationEvent replaces the old info even when the lookup then
                // fails.
                if (newMaterialId != null && newMaterialId.length() != 0 && !newMaterialId.equals(this.currentMaterialId)) {
                    this.materialInfo = new FaceAnimationEvent();
                    Logger.debug("SenseArAudienceClient", "get current material info from server");
                    JSONObject info = requestMaterialInfo(newMaterialId);
                    if (info != null) {
                        try {
                            this.materialInfo.materialId = newMaterialId;
                            this.materialInfo.link = info.getString(JsonKeys.MATERIAL_LINK);
                            info.getString(JsonKeys.MATERIAL_EXTRA);
                            this.effectTime = info.getLong(JsonKeys.EFFECT_TIME);
                            Logger.debug("SenseArAudienceClient", "the materials link is " + this.materialInfo.link);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        this.effectTime = (long) validateTime;
                    }
                }
                // Assigned even when null, so a frame without an id clears the current material
                // and the next frame with that id counts as new.
                this.currentMaterialId = newMaterialId;
                // A null or empty id is handled like a downloaded one, so the callback receives
                // the existing materialInfo, which may be null or still describe an earlier
                // material.
                if (this.currentMaterialId == null || this.currentMaterialId.length() == 0 || MaterialDownloader.getInstance(this.context).isDownloaded(this.currentMaterialId)) {
                    if (!(this.materialInfo == null || this.currentMaterialId == null || this.currentMaterialId.length() == 0)) {
                        Logger.debug("SenseArAudienceClient", "showMaterial the material is downloaded: " + this.materialInfo);
                        this.materialInfo.materialId = this.currentMaterialId;
                    }
                    if (callback != null) {
                        callback.onMaterialReady(this.materialInfo);
                    }
                    checkMaterialChange();
                    return;
                }
                Logger.debug("SenseArAudienceClient", "showMaterial the material is not downloaded, go to download it");
                if (callback != null) {
                    callback.onMaterialReady(null);
                }
                checkMaterialChange();
                // Starts the download with the current materialInfo and a listener that holds this
                // client and the callback.
                MaterialDownloader.getInstance(this.context).download(this.materialInfo, new MaterialDownloadListener(this, callback));
            }
        }
    }
}

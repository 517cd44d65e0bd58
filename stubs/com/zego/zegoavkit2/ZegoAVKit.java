/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves.
 * The ZEGO servers cannot be reached from this device and there is no native engine, so it
 * answers as the engine does when its service is out of reach: a channel login reports an error
 * code, a publish or play that is started stops at once with a failure state (1 is a normal stop),
 * and no frame is ever captured, so no snapshot is reported. Device and beauty settings have
 * nothing to act on.
 */
package com.zego.zegoavkit2;

import android.view.View;

import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoUser;

public class ZegoAVKit {
    /** The error code of a login, and the state of a stopped stream, when the service is out of reach. */
    private static final int SERVICE_UNREACHABLE = -1;

    private ZegoLiveCallback callback;

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        this.callback = callback;
    }

    public void loginChannel(ZegoUser user, String channel) {
        if (callback != null) {
            callback.onLoginChannel(channel, SERVICE_UNREACHABLE);
        }
    }

    public void logoutChannel() {
    }

    public void startPublish(String title, String streamID) {
        if (callback != null) {
            callback.onPublishStop(SERVICE_UNREACHABLE, streamID, title);
        }
    }

    public void startPublishMixStream(String title, String streamID, String mixStreamID, int width, int height, int flag) {
        if (callback != null) {
            callback.onPublishStop(SERVICE_UNREACHABLE, streamID, title);
        }
    }

    public void stopPublish() {
    }

    public void startPlayStream(String streamID, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        if (callback != null) {
            callback.onPlayStop(SERVICE_UNREACHABLE, streamID, "");
        }
    }

    public void stopPlayStream(String streamID) {
    }

    public void updateMixStreamConfig(MixStreamInfo[] config) {
    }

    public void setLocalView(View view) {
    }

    public void setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
    }

    public void setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, View view) {
    }

    public void setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void enableMic(boolean enable) {
    }

    public void enableCamera(boolean enable) {
    }

    public void enableSpeaker(boolean enable) {
    }

    public void enableCaptureMirror(boolean enable) {
    }

    public void enablePreviewMirror(boolean enable) {
    }

    public void setFrontCam(boolean front) {
    }

    public void enableBeautifying(int feature) {
    }

    public void setPolishStep(float step) {
    }

    public void setPolishFactor(float factor) {
    }

    public void setWhitenFactor(float factor) {
    }

    public void setSharpenFactor(float factor) {
    }

    public void takeLocalViewSnapshot() {
    }

    public void takeRemoteViewSnapshot(ZegoAVKitCommon.ZegoRemoteViewIndex index) {
    }
}

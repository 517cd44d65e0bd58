/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves.
 * It answers as a working device does, without encoding or rendering anything: a channel login
 * succeeds (error code 0), a publish or play that is started reports success, and stopping one
 * reports a normal stop (state 1). Reports come later on the main thread, as the engine's do. No
 * frame is ever captured, so no snapshot is reported; device and beauty settings have nothing to
 * act on.
 */
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

public class ZegoAVKit {
    /** The state of a stream stopped on request. */
    private static final int STOPPED = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ZegoLiveCallback callback;
    private String channel = "";
    private String publishing;
    private final HashMap<String, Boolean> playing = new HashMap<String, Boolean>();

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        this.callback = callback;
    }

    public void loginChannel(ZegoUser user, final String channel) {
        this.channel = channel;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginChannel(channel, 0);
                }
            }
        });
    }

    public void logoutChannel() {
        stopPublish();
        for (String streamID : playing.keySet().toArray(new String[0])) {
            stopPlayStream(streamID);
        }
    }

    public void startPublish(final String title, final String streamID) {
        publishing = streamID;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPublishSucc(streamID, channel, new HashMap<String, Object>());
                }
            }
        });
    }

    public void startPublishMixStream(String title, String streamID, String mixStreamID, int width, int height, int flag) {
        startPublish(title, streamID);
    }

    public void stopPublish() {
        final String streamID = publishing;
        publishing = null;
        if (streamID != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPublishStop(STOPPED, streamID, channel);
                    }
                }
            });
        }
    }

    public void startPlayStream(final String streamID, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        playing.put(streamID, true);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlaySucc(streamID, channel);
                }
            }
        });
    }

    public void stopPlayStream(final String streamID) {
        if (playing.remove(streamID) != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPlayStop(STOPPED, streamID, channel);
                    }
                }
            });
        }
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

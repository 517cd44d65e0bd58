/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves:
 * the engine's reports on channel login, publishing, playing, mixing and snapshots.
 */
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {

    void onLoginChannel(String channel, int errorCode);

    void onPublishSucc(String streamID, String liveChannel, HashMap<String, Object> info);

    void onPublishStop(int stateCode, String streamID, String liveChannel);

    void onPlaySucc(String streamID, String liveChannel);

    void onPlayStop(int stateCode, String streamID, String liveChannel);

    void onPlayQualityUpdate(String streamID, int quality, double videoFPS, double videoBitrate);

    void onPublishQulityUpdate(String streamID, int quality, double videoFPS, double videoBitrate);

    void onVideoSizeChanged(String streamID, int width, int height);

    void onCaptureVideoSize(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info);

    AuxData onAuxCallback(int dataLen);

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);
}

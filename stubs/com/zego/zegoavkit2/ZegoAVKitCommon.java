/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves:
 * its view indexes and view modes, only those the app uses.
 */
package com.zego.zegoavkit2;

public final class ZegoAVKitCommon {

    private ZegoAVKitCommon() {
    }

    public enum ZegoRemoteViewIndex {
        First, Second
    }

    public enum ZegoVideoViewMode {
        ScaleAspectFill
    }
}

/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves:
 * extra audio that the app may mix into its stream (the app supplies none).
 */
package com.zego.zegoavkit2;

public class AuxData {
}

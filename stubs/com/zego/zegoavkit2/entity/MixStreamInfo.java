/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves:
 * where one stream is placed in the mixed output.
 */
package com.zego.zegoavkit2.entity;

public class MixStreamInfo {
    public String streamID;
    public int left;
    public int top;
    public int right;
    public int bottom;
}

/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves:
 * a voice shared in a message.
 */
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}

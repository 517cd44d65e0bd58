/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves:
 * a share message with text, image and one media object.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}

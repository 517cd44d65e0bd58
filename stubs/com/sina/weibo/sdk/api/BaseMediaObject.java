/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves.
 * The common part of the objects a share message carries; only the members the project uses.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    /**
     * Keeps the thumbnail as JPEG bytes, the form in which a message is handed to the Weibo client.
     */
    public final void setThumbImage(Bitmap bitmap) {
        thumbData = compress(bitmap);
    }

    static byte[] compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}

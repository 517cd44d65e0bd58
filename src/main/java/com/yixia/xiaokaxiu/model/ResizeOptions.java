/*
 * Scales a video size so its longer side is at most 480 pixels, keeping the aspect ratio;
 * non-positive input gives 0 by 0.
 */
package com.yixia.xiaokaxiu.model;

public class ResizeOptions {
    public int width;
    public int height;
    public static ResizeOptions resetVideoWidthAndHeight(int width, int height) {
        int maxSize = 480;
        ResizeOptions mResizeOptions = new ResizeOptions();
        if (width <= 0 || height <= 0) {
            return mResizeOptions;
        }

        float divider = 1.0f;

        // 1920x1080 gives divider 4.0 and a size of 480x270, while 300x200 keeps divider 1 and
        // stays unchanged.
        if (width > maxSize || height > maxSize) {
            divider = (float) width / maxSize > (float) height / maxSize ? (float) width / maxSize
                    : (float) height / maxSize;
        }

        if (divider <= 1.0f) {
            divider = 1.0f;
        }
        mResizeOptions.height = (int) (height / divider);
        mResizeOptions.width = (int) (width / divider);
        return mResizeOptions;
    }
}

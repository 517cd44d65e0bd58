package com.yixia.xlibrary.util;

import android.graphics.Bitmap;

import tv.garvoza.base.util.ImageUtil;

/**
 * 高斯模糊背景图, 总是返回新图片, 原图不变
 */
public class ImageBlur {

    /** 每次模糊的半径 (像素) */
    private static final int RADIUS = 8;

    public static Bitmap blur(Bitmap bitmap) {
        return blur(bitmap, 1);
    }

    /**
     * @param times 模糊次数, 次数越多越模糊
     */
    public static Bitmap blur(Bitmap bitmap, int times) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < times; i++) {
            ImageUtil.blurBitMap(result, RADIUS);
        }
        return result;
    }

    /**
     * 先缩放到 width x height 再模糊
     */
    public static Bitmap scaleBlur(Bitmap bitmap, int width, int height, int times) {
        return blur(ImageUtil.scaleBitmap(bitmap, width, height), times);
    }
}

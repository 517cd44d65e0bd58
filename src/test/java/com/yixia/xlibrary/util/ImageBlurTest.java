package com.yixia.xlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Screens show the cover and a blurred copy of it behind: the blur must soften edges and leave
 * the cover itself untouched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageBlurTest {

    @Test
    public void blurSoftensEdgeOnACopy() {
        Bitmap cover = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 10; y++) {
                cover.setPixel(x, y, x < 50 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = ImageBlur.blur(cover);

        assertNotSame(cover, blurred);
        assertEquals(Color.WHITE, cover.getPixel(50, 5));
        int edge = Color.red(blurred.getPixel(50, 5));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(99, 5));
    }
}

package com.yixia.videoedit.subtitle;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A subtitle's text rendered to RGBA, on one line and on several. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class YXFontTextTest {

    /** The pixels the rendered text covers. */
    private static int inked(YXFontText text) {
        byte[] rgba = new byte[1024 * 1024];
        int length = text.getFontTextRGBA(rgba);
        int count = 0;
        for (int i = 3; i < length; i += 4) {
            if (rgba[i] != 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void boldTextCoversMoreThanPlainText() {
        for (boolean multiLine : new boolean[]{false, true}) {
            YXFontText text = new YXFontText();
            text.setMultiLine(multiLine);
            text.setLineLength(400);
            text.setText("Subtitle");
            int plain = inked(text);
            text.setBold(1);
            assertTrue("multiLine " + multiLine, inked(text) > plain);
        }
    }
}

/*
 * Renders a transparent strip of the given width and 200 pixels high, holding two right-aligned
 * white text lines. The upper line is a label with the current member id and the lower one is
 * today's date. The strip is written to saveFile as a PNG. Any existing file is deleted first, and
 * write errors are printed rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;

public class WatermarkImageSaver {

    public static void saveWatermarkImage(int width, File saveFile) {
        // The old file is removed before anything is drawn, so a failed write leaves no earlier
        // image behind.
        if (saveFile.exists()) saveFile.delete();
        // A new ARGB_8888 bitmap starts fully transparent, so only the text is visible.
        Bitmap bitmap = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        String mWaterMaskIDText = "示例应用 ID:" + MemberBean.getInstance().getMemberid();// 水印内容
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15.0f);
        textPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(mWaterMaskIDText, 0, mWaterMaskIDText.length(),
                bounds);
        // Right-aligns the text 10 pixels from the edge with its baseline at y 20. For example,
        // width 720 and text 150 pixels wide put it at x 560.
        canvas.drawText(mWaterMaskIDText, width - bounds.width() - 10, 20,
                textPaint);
        // The date uses the yyyy.MM.dd pattern in the default locale and is drawn on the baseline
        // at y 40.
        String mWaterMaskTimeText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        TextPaint datePaint = new TextPaint();
        datePaint.setColor(Color.WHITE);
        datePaint.setTextSize(15.0f);
        Rect dateBounds = new Rect();
        datePaint.getTextBounds(mWaterMaskTimeText, 0,
                mWaterMaskTimeText.length(), dateBounds);
        canvas.drawText(mWaterMaskTimeText, width - dateBounds.width() - 10, 40,
                datePaint);
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(saveFile));
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

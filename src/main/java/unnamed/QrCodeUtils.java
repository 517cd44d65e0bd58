/*
 * Renders text as a square QR code bitmap with zxing, then optionally draws a smaller image in its
 * centre. createQrCode builds the bit matrix using the shared hints, maps each module to one of
 * two colours, and passes the bitmap to overlayLogo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码操作工具类
 */
public class QrCodeUtils {

    /**
     * The same hints apply to every encode: UTF-8 text, the highest error correction level so the
     * code can still be read with its centre covered, and no margin.
     */
    public static final Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);

    static {
        encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为“utf-8”
        encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 指定二维码的纠错等级为高级
        encodeHints.put(EncodeHintType.MARGIN, 0); // 设置图片的边距
    }

    /**
     * 生成二维码
     *
     * @param content      二维码内容
     * @param qrcodeSize   生成width=height的二维码图片大小
     * @param colorBlack   二维码图片中的黑色块颜色
     * @param colorWhite   二维码图片中的白色块颜色
     * @param overlayImage 在二维码中间显示的overlay图片
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createQrCode(String content, int qrcodeSize, int colorBlack, int colorWhite, Bitmap overlayImage) {
        try {
            // 生成二进制矩阵
            BitMatrix encode = new MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE, qrcodeSize, qrcodeSize, encodeHints);
            // Pixels are stored row by row, so module (x, y) goes to index y * size + x. For
            // example, size 200, x 5 and y 2 give index 405.
            int[] pixels = new int[qrcodeSize * qrcodeSize];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，黑色块和白色块分别填充指定的颜色
            for (int y = 0; y < qrcodeSize; y++) {
                for (int x = 0; x < qrcodeSize; x++) {
                    if (encode.get(x, y)) {
                        pixels[y * qrcodeSize + x] = colorBlack;
                    } else {
                        pixels[y * qrcodeSize + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrcodeSize, qrcodeSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrcodeSize, 0, 0, qrcodeSize, qrcodeSize);
            return overlayLogo(bitmap, overlayImage);
        } catch (Exception e) {
        }
        // Any encoding or bitmap failure is caught above and ends here with null.
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // Returning the QR bitmap unchanged lets callers pass null for overlayImage.
        if (qrBitmap == null || logoBitmap == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        // Scales the logo to a fifth of the QR width; a 500-pixel code and a 200-pixel logo give
        // 0.5, so the logo is drawn 100 pixels wide.
        float bitmapScaled = ((float) qrBitmapWidth * 1.0f / 5) / logoBitmapWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred offset
            // keeps the shrunken logo centred on the code.
            canvas.scale(bitmapScaled, bitmapScaled, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

}

/*
 * Encodes bitmaps to PNG bytes and shrinks JPEG output by lowering quality until it fits a
 * kilobyte limit, then decodes the result back into a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	public static byte[] compressToPng(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap compressJpegUnderLimit(Bitmap image, int sizeInKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		int options = 100;
		// Size is compared in whole kilobytes, so up to 1023 extra bytes pass. The first pass
		// re-encodes at 100, then at 85, 70, 55, 40, 25 and 10; after 10 the loop stops even if
		// the output is still too large.
		while (out.toByteArray().length / 1024 > sizeInKB) {
			out.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, out);
			options -= 15;
			// quality must not go below zero
			if (options < 0)
				break;
		}


		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
	}

	public static Bitmap compressBitmapToSize(Bitmap bitmap, int size, int needsize) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, size, out);
			Logger.debug("test", "length==" + out.toByteArray().length / 1024);
			int options = 100;
			// The first encode uses the caller's size as its quality, and the loop runs only if
			// that result is too big. The loop then steps quality 100, 90, and so on down to 10,
			// and stops there.
			while (out.toByteArray().length / 1024 > needsize) {
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
				options = options - 10;
				if (options == 0)
					break;
			}
			return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
		}
		return null;
	}
}

/*
 * Reads a whole audio file, either from app assets or from a local path, and looks in its last
 * 4096 bytes for the nine-byte tag "LYRICS200". When the tag is found, the six bytes just before
 * it are parsed as a decimal size, and that many bytes preceding the size field are returned as
 * the lyrics string. It returns null when the file cannot be read, is too small or has no tag, and
 * returns "" when the size field is unusable.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class LyricsExtractor {
	public static String readLyrics(String filePath, boolean local, Context context) {
		boolean getResult = false;
		String lyrics = null;
		byte[] content = null;

		int start;
		// Non-local paths are opened as asset names through the context.
		if (!local) {
			try {
				InputStream in = context.getAssets().open(filePath);
				try {
					content = IOUtils.toByteArray(in);
				} finally {
					IOUtils.closeQuietly(in);
				}
				getResult = true;
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {
			try {
				BufferedInputStream is;
				// 读取本地音乐
				File f = new File(filePath);
				long size = f.length();
				is = new BufferedInputStream(new FileInputStream(f));

				try {
					content = IOUtils.toByteArray(is);
					getResult = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(is);
				}
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		}
		if (content != null) {
			byte[] lyricsLength = null;
			byte[] temp = new byte[9];
			byte[] tempFinal = new byte[4096];
			int bytesToRead = tempFinal.length;
			int offset = 0;

			// Only files larger than 8192 bytes are examined; smaller ones return null.
			if (content.length > (bytesToRead * 2)) {
				System.arraycopy(content, content.length - bytesToRead, tempFinal, 0, bytesToRead);
				String LYRICS = StringCodec.encode("LYRICS200");
				// The tail comparison runs both sides through StringCodec.encode and ignores case.
				System.arraycopy(tempFinal, tempFinal.length - temp.length, temp, 0, temp.length);
				offset = tempFinal.length - temp.length;

				// With the tag in the last nine bytes, offset is 4096-9 = 4087 and the size field
				// starts at 4081.
				start = offset - 6;
				if (!StringCodec.encode(temp).equalsIgnoreCase(LYRICS)) {
					getResult = false;
					// Fallback scan: the last match wins, and start becomes the size field before the match.
					for (int i = 0; i < (tempFinal.length - "LYRICS200".length() - 1); i++) {
						temp = new byte["LYRICS200".length()];
						System.arraycopy(tempFinal, i, temp, 0, temp.length);
						if (i >= 6 && StringCodec.encode(temp).equals(LYRICS)) {
							start = i - 6;
							getResult = true;
						}
					}
				}
				if (getResult) {
					lyricsLength = new byte[6];
					System.arraycopy(tempFinal, start, lyricsLength, 0, lyricsLength.length);
					String lyricsLenStr = new String(lyricsLength);
					int lyricsSize;
					try {
						lyricsSize = Integer.parseInt(lyricsLenStr);
						// Example: a size field of "000130" parses to 130 and becomes 100; sizes
						// of 30 or less are kept as they are.
						if (lyricsSize > 30) {
							lyricsSize = lyricsSize - 30;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "";
					}
					// Keeps the copy inside the 4096-byte window: a size larger than the bytes
					// before the field gives "".
					if (lyricsSize < 0 || lyricsSize > start) {
						return "";
					}

					lyricsLength = new byte[lyricsSize];
					// The lyrics are decoded with the platform default charset.
					System.arraycopy(tempFinal, start - lyricsSize, lyricsLength, 0, lyricsLength.length);
					String len = new String(lyricsLength);
					lyrics = len;
				}
			}
		}

		return lyrics;
	}
}

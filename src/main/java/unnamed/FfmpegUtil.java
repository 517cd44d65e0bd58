package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Frame grabs of a video, written as JPEG files.
 */
public class FfmpegUtil {

    /**
     * Writes the first frame of the video, scaled to "WIDTHxHEIGHT", to the output path.
     */
    public static boolean captureThumbnail(String videoPath, String outputPath, String widthHeight) {
        Bitmap frame = grabFrame(videoPath);
        if (frame == null) {
            return false;
        }
        try {
            String[] size = widthHeight.split("x");
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Integer.parseInt(size[0]), Integer.parseInt(size[1]), true);
            return writeJpeg(scaled, outputPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the first frame of the video at its own size to the output path. kind is the
     * MediaStore thumbnail kind the caller asked for; the frame is the same for every kind.
     */
    public static boolean extractFrame(String videoPath, String outputPath, int kind) {
        Bitmap frame = grabFrame(videoPath);
        return frame != null && writeJpeg(frame, outputPath);
    }

    private static Bitmap grabFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, String outputPath) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(outputPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

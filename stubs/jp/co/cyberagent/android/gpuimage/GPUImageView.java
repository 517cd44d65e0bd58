// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageView): shows the
// image it is given, unfiltered (no GL renderer here), and saves that image as a JPEG under the
// pictures folder, reporting the file's path.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(String path);
    }

    private Bitmap image;
    private GPUImageBaseFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            image = null;
        }
        setImageBitmap(image);
    }

    public void setFilter(GPUImageBaseFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void requestRender() {
        invalidate();
    }

    /** Writes the image to the pictures folder / folderName / fileName on a worker thread. */
    public void saveToPictures(final String folderName, final String fileName, final OnPictureSavedListener listener) {
        final Bitmap bitmap = image;
        new Thread() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                final File file = new File(folder, fileName);
                try {
                    folder.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPictureSaved(file.getPath());
                        }
                    });
                }
            }
        }.start();
    }
}

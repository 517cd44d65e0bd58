// Stand-in for the crop library com.kevin.crop (a uCrop fork), view.TransformImageView, written from
// the project's calls: an ImageView that loads an image from a Uri and shows it through a matrix that
// can be scaled and moved; a listener hears when the image has loaded or failed, and of scaling.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected Bitmap bitmap;
    protected TransformImageListener transformImageListener;
    private int maxBitmapSize = 2048;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    /** Decodes the image, down-sampled to at most 2048 pixels a side, and shows it. */
    public void setImageUri(Uri imageUri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imageUri, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxBitmapSize
                || options.outHeight / options.inSampleSize > maxBitmapSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = decode(imageUri, options);
        if (decoded == null) {
            Exception e = new IOException("Can not decode " + imageUri);
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
            throw e;
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        if (getWidth() > 0) {
            onImageLaidOut();
        }
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && bitmap != null) {
            onImageLaidOut();
        }
    }

    /** Places the image once both it and the view have a size. */
    protected void onImageLaidOut() {
        currentImageMatrix.reset();
        setImageMatrix(currentImageMatrix);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void postScale(float deltaScale, float px, float py) {
        currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        currentImageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(currentImageMatrix);
    }
}

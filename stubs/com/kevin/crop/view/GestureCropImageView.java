// Stand-in for the crop library com.kevin.crop, view.GestureCropImageView, written from the project's
// calls: the image under the crop area, moved with one finger and zoomed with two (when scaling is
// enabled; rotation is not done), always covering the crop area. cropImage returns the part inside
// the crop area, no larger than the maximum result size.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float targetAspectRatio = 1f;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private OverlayView overlayView;
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (overlayView != null) {
            overlayView.setTargetAspectRatio(targetAspectRatio);
        }
        if (bitmap != null && getWidth() > 0) {
            onImageLaidOut();
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    @Override
    protected void onImageLaidOut() {
        OverlayView.computeCropRect(getWidth(), getHeight(), targetAspectRatio, cropRect);
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        currentImageMatrix.reset();
        currentImageMatrix.postScale(scale, scale);
        currentImageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(currentImageMatrix);
    }

    /** Keeps the image at least as large as the crop area and over all of it. */
    private void keepCropAreaCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        currentImageMatrix.mapRect(image);
        if (image.width() < cropRect.width() || image.height() < cropRect.height()) {
            float grow = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
            currentImageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            currentImageMatrix.mapRect(image);
        }
        float dx = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        currentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(currentImageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keepCropAreaCovered();
                break;
            default:
                break;
        }
        return true;
    }

    /** The part of the image inside the crop area, scaled down to the maximum result size. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        keepCropAreaCovered();
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = 1f;
        if (maxResultImageSizeX > 0 && width > maxResultImageSizeX) {
            scale = Math.min(scale, (float) maxResultImageSizeX / width);
        }
        if (maxResultImageSizeY > 0 && height > maxResultImageSizeY) {
            scale = Math.min(scale, (float) maxResultImageSizeY / height);
        }
        Matrix resize = new Matrix();
        resize.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, left, top, width, height, resize, true);
    }
}

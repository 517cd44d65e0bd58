// Stand-in for the crop library com.kevin.crop, view.OverlayView, written from the project's calls:
// the layer over the image that dims everything outside the crop area (a rectangle, or an oval) and
// may draw the crop frame and a 3 x 3 grid.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private final RectF cropRect = new RectF();
    private final Path clipPath = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetAspectRatio = 1f;
    private int dimmedColor = 0x8C000000;
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
        invalidate();
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    /** The largest area of the aspect ratio centred in a view of this size. */
    static void computeCropRect(int width, int height, float aspectRatio, RectF out) {
        float cropHeight = width / aspectRatio;
        if (cropHeight <= height) {
            float top = (height - cropHeight) / 2;
            out.set(0, top, width, top + cropHeight);
        } else {
            float cropWidth = height * aspectRatio;
            float left = (width - cropWidth) / 2;
            out.set(left, 0, left + cropWidth, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeCropRect(getWidth(), getHeight(), targetAspectRatio, cropRect);
        canvas.save();
        clipPath.reset();
        if (ovalDimmedLayer) {
            clipPath.addOval(cropRect, Path.Direction.CW);
        } else {
            clipPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.clipOutPath(clipPath);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, linePaint);
        }
    }
}

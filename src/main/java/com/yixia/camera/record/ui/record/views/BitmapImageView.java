/*
 * An ImageView that decodes its bitmap from a file path itself. It recycles that bitmap when
 * detached and decodes the remembered path again when reattached. setImagePath and setImageUrl do
 * the same steps: recycle the old bitmap, decode the new one, and display it only if decoding
 * succeeded.
 */
package com.yixia.camera.record.ui.record.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.Logger;
import unnamed.BlankTextUtil;

/**
 * 图片View-自动回收图片
 */
public class BitmapImageView extends ImageView {
    private Bitmap bitmap;
    private String imagePath;

    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path) {
        // The old bitmap is recycled before decoding, so two decoded bitmaps are never held by
        // this view at once.
        recycle();

        if (BlankTextUtil.isNotBlank(path)) {
            try {
                this.bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null && !bitmap.isRecycled()) {
                    // imagePath changes only after a successful decode; a blank path or a failed
                    // decode leaves the previous path in place.
                    this.imagePath = path;

                    setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public void setImageUrl(String url) {
        recycle();

        if (BlankTextUtil.isNotBlank(url)) {
            try {
                // The url is decoded as a local file path, exactly like setImagePath.
                this.bitmap = BitmapFactory.decodeFile(url);
                if (bitmap != null && !bitmap.isRecycled()) {
                    this.imagePath = url;

                    setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (BlankTextUtil.isNotBlank(imagePath)) {
            // The bitmap was recycled on detach, so the remembered path is decoded again.
            setImagePath(imagePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    public void recycle() {
        if (bitmap != null) {
            // The isRecycled check avoids recycling twice; nulling the field makes later calls do
            // nothing.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }
}

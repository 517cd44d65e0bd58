// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter): a filter that takes a second image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageBaseFilter {
    private Bitmap bitmap;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

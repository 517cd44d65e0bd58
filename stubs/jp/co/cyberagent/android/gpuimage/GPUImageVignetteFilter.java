// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageBaseFilter {

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
    }
}

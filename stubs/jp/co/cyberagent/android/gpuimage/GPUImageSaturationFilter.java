// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageBaseFilter {

    public GPUImageSaturationFilter(float saturation) {
    }
}

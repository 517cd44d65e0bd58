// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageHueFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageBaseFilter {

    public GPUImageHueFilter(float hue) {
    }
}

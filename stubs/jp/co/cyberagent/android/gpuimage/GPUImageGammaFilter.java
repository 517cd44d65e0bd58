// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageBaseFilter {

    public GPUImageGammaFilter(float gamma) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageBaseFilter {

    public GPUImagePixelationFilter() {
    }
}

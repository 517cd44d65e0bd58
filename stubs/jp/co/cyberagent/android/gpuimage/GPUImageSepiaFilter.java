// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageBaseFilter {

    public GPUImageSepiaFilter() {
    }
}

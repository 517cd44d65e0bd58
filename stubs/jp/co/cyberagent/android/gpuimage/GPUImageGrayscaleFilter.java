// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageBaseFilter {

    public GPUImageGrayscaleFilter() {
    }
}

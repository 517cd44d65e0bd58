// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageBaseFilter {

    public GPUImageSobelEdgeDetection() {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDirectionalSobelEdgeDetectionFilter extends GPUImageBaseFilter {

    public GPUImageDirectionalSobelEdgeDetectionFilter() {
    }
}

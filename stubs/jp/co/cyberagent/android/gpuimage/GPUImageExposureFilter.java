// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageBaseFilter {

    public GPUImageExposureFilter(float exposure) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageBaseFilter {

    public GPUImageColorInvertFilter() {
    }
}

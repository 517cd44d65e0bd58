// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageBaseFilter {

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageBaseFilter {

    public GPUImageOpacityFilter(float opacity) {
    }
}

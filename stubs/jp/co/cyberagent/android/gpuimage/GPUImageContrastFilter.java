// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageBaseFilter {

    public GPUImageContrastFilter() {
    }

    public GPUImageContrastFilter(float contrast) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageBaseFilter {

    public GPUImageBrightnessFilter(float brightness) {
    }
}

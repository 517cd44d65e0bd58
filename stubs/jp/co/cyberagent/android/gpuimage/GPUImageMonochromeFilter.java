// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageBaseFilter {

    public GPUImageMonochromeFilter(float intensity, float[] color) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageBaseFilter {

    public GPUImageRGBFilter(float red, float green, float blue) {
    }
}

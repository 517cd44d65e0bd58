// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageBaseFilter {

    public void setSharpness(float sharpness) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageBaseFilter {

    public GPUImagePosterizeFilter() {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageBaseFilter {

    public GPUImageEmbossFilter() {
    }
}

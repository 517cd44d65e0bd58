// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter): the base of every filter.
// No image is processed: GPUImageView shows its image unchanged whatever filter it holds.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBaseFilter {

    public GPUImageBaseFilter() {
    }
}

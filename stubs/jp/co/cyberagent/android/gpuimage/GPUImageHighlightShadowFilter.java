// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageBaseFilter {

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
    }
}

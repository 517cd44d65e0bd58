// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}

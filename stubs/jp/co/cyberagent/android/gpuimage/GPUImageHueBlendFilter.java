// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {
}

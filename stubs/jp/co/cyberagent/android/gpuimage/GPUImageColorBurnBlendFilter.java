// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLinearBurnBlendFilter extends GPUImageTwoInputFilter {
}

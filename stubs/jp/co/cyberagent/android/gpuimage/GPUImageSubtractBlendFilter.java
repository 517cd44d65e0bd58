// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {
}

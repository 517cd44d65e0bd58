// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}

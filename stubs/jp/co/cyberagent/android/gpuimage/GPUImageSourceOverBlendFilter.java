// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSourceOverBlendFilter extends GPUImageTwoInputFilter {
}

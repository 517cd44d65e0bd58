// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAddBlendFilter extends GPUImageTwoInputFilter {
}

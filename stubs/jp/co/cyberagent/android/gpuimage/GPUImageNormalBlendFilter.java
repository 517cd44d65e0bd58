// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
}

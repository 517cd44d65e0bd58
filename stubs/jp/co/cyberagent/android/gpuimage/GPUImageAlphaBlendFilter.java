// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {
}

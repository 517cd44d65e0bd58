// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}

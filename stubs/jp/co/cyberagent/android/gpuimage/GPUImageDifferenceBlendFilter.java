// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
}

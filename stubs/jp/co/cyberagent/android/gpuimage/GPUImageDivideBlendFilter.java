// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDivideBlendFilter extends GPUImageTwoInputFilter {
}

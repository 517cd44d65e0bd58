// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
}

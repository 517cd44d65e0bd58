// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}

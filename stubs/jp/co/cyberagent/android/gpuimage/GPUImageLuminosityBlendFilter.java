// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminosityBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}

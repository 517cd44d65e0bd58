// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}

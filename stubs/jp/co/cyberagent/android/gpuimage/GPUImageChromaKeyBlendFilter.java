// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter): a plain blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageChromaKeyBlendFilter extends GPUImageTwoInputFilter {
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageBaseFilter {

    public void setConvolutionKernel(float[] convolutionKernel) {
    }
}

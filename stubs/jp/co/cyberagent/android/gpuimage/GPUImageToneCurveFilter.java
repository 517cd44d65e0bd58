// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter): a plain filter.
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageBaseFilter {

    public void setFromCurveFileInputStream(InputStream input) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.imagefilter.IFHefeFilter): a plain Instagram-style filter.
package jp.co.cyberagent.android.gpuimage.imagefilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

public class IFHefeFilter extends GPUImageBaseFilter {

    public IFHefeFilter(Context context) {
    }
}

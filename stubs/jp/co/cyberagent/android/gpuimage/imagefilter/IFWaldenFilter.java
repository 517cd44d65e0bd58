// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.imagefilter.IFWaldenFilter): a plain Instagram-style filter.
package jp.co.cyberagent.android.gpuimage.imagefilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

public class IFWaldenFilter extends GPUImageBaseFilter {

    public IFWaldenFilter(Context context) {
    }
}

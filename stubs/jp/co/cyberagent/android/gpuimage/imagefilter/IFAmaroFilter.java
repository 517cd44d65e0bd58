// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.imagefilter.IFAmaroFilter): a plain Instagram-style filter.
package jp.co.cyberagent.android.gpuimage.imagefilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

public class IFAmaroFilter extends GPUImageBaseFilter {

    public IFAmaroFilter(Context context) {
    }
}

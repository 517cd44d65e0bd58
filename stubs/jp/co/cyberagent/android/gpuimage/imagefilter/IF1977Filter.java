// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.imagefilter.IF1977Filter): a plain Instagram-style filter.
package jp.co.cyberagent.android.gpuimage.imagefilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

public class IF1977Filter extends GPUImageBaseFilter {

    public IF1977Filter(Context context) {
    }
}

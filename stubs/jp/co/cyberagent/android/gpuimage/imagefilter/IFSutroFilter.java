// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.imagefilter.IFSutroFilter): a plain Instagram-style filter.
package jp.co.cyberagent.android.gpuimage.imagefilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;

public class IFSutroFilter extends GPUImageBaseFilter {

    public IFSutroFilter(Context context) {
    }
}

// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup): filters applied one after another.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageBaseFilter {
    private final List<GPUImageBaseFilter> filters;

    public GPUImageFilterGroup(List<GPUImageBaseFilter> filters) {
        this.filters = filters;
    }
}

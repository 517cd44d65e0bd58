// Plain stand-in for the GPUImage fork (jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter): a plain lookup-table filter (the table is its second image).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}

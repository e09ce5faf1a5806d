/*
 * Stand-in for the filter group of a GPU image renderer that does not run on the JVM: keeps
 * the added filters.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}

package com.yixia.xiaokaxiu.model.imagefilter;

/**
 * One photo filter of the picker: its index in the filter arrays, its shown name, its cover
 * drawable and the type string FilterFactory builds the filter from.
 */
public class ImageFilterModel {

    private int filterId;

    private String filterName;

    private int filterIconPath;

    private String filterType;

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterIconPath() {
        return filterIconPath;
    }

    public void setFilterIconPath(int filterIconPath) {
        this.filterIconPath = filterIconPath;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}

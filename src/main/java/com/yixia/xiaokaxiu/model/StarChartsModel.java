package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the star ranking: the paging header and its rows, which are the same star rows as
 * the stars page head list.
 */
public class StarChartsModel {

    private int page;
    private int limit;
    private int total;
    private List<StarModel.MListBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<StarModel.MListBean> getList() {
        return list;
    }

    public void setList(List<StarModel.MListBean> list) {
        this.list = list;
    }

    /**
     * Never returns null; a null header leaves the paging numbers 0, rows are still read from
     * list.
     */
    public static StarChartsModel initWithDataDic(JsonObject jsonObject, JsonArray list) {
        StarChartsModel model = new StarChartsModel();
        if (jsonObject != null) {
            model.setPage((jsonObject.get("page") != null && !jsonObject.get("page").isJsonNull()) ? jsonObject.get("page").getAsInt() : 0);
            model.setLimit((jsonObject.get("limit") != null && !jsonObject.get("limit").isJsonNull()) ? jsonObject.get("limit").getAsInt() : 0);
            model.setTotal((jsonObject.get("total") != null && !jsonObject.get("total").isJsonNull()) ? jsonObject.get("total").getAsInt() : 0);
        }
        model.setList(StarModel.initWithMList(list));
        return model;
    }
}

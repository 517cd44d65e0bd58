package tv.garvoza.base.bean;

import java.util.List;

/**
 * 分页列表的 data 部分
 */
public class ResponseDataBean<T> {

    private int limit;

    private List<T> list;

    public int getLimit() {
        return limit;
    }

    public List<T> getList() {
        return list;
    }
}

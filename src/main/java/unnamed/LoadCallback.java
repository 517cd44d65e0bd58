package unnamed;

import java.util.List;

/**
 * Common base of the load, render, event, click and full listeners.
 */
public interface LoadCallback {
    /**
     * 广告加载下来之后的回调，具体逻辑由子类实现
     *
     * @param ads 广告列表
     */
    void onLoaded(List<AdEntity.AdItem> ads);

    /**
     * 广告加载失败的回调
     *
     * @param error 错误信息
     */
    void onError(Throwable error);
}

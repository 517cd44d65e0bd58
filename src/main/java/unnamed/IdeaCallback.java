package unnamed;

/**
 * Receives the whole parsed AdEntity rather than a list of items.
 */
public interface IdeaCallback {
    /**
     * 创意加载下来之后的回调，具体逻辑由子类实现
     *
     * @param ads 广告数据
     */
    void onIdeaLoaded(AdEntity ads);

}

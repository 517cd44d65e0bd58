package unnamed;

/**
 * 直播间里的网页（评分页）请求关闭时回调，由 YXLiveObject 转来
 */
public interface WebEventListener {

    void onExitRequested();
}

package tv.garvoza.play.util.js;

import org.json.JSONObject;

import tv.garvoza.play.view.shop.ShopBottomView;
import unnamed.WebEventListener;

/**
 * 直播内网页 (商品页、评分页) 可调用的 js 对象, 由 CustomChromeClient 以 "YXLiveObject" 注入.
 * 网页调用的静态方法转给页面所在的视图; 每类视图只保留最后设置的监听.
 */
public class YXLiveObject {

    private static ShopBottomView.ShopBottomListener shopListener;
    private static WebEventListener webListener;

    public void setShopListener(ShopBottomView.ShopBottomListener listener) {
        shopListener = listener;
    }

    public void setWebListener(WebEventListener listener) {
        webListener = listener;
    }

    /** 商品页: 选中商品 */
    public static void onProductInfo(JSONObject productObj) {
        if (shopListener != null) {
            shopListener.onProductInfo(productObj);
        }
    }

    /** 商品页: 关闭 */
    public static void onClosed() {
        if (shopListener != null) {
            shopListener.onClosed();
        }
    }

    /** 商品页: 打开链接 */
    public static void onOpenUrl(JSONObject object) {
        if (shopListener != null) {
            shopListener.onOpenUrl(object);
        }
    }

    /** 评分页: 退出 */
    public static void onExitRequested() {
        if (webListener != null) {
            webListener.onExitRequested();
        }
    }
}

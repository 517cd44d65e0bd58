package tv.garvoza.play.bean;

import tv.garvoza.base.bean.ShopProductBean;

/**
 * 主播的商品：是否带商品、商品页地址和商品.
 */
public class ShopProductsBean {

    private int with_product;
    private String product_link;
    private ShopProductBean product;

    public int getWith_product() {
        return with_product;
    }

    public String getProduct_link() {
        return product_link;
    }

    public ShopProductBean getProduct() {
        return product;
    }
}

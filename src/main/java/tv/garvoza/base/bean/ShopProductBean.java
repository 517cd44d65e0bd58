package tv.garvoza.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop product shown beside a live: its images and its price.
 */
public class ShopProductBean implements Serializable {

    private static final long serialVersionUID = -4386212087051238305L;
    private List<ShopImgsBean> imgs;
    private String price;

    public List<ShopImgsBean> getImgs() {
        return imgs;
    }

    public String getPrice() {
        return price;
    }
}

package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * One image of a shop product.
 */
public class ShopImgsBean implements Serializable {

    private static final long serialVersionUID = 2074569190834523961L;
    private String img;

    public String getImg() {
        return img;
    }
}

// Stand-in for the customised Banner 1.x (com.youth.banner.BannerModel): one banner item, its image
// url and its corner mark (the item's ad flag, kept with the item).
package com.youth.banner;

public class BannerModel {
    private String imageUrl;
    private String cornerMark;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }
}

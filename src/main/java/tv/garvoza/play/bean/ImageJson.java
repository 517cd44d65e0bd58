package tv.garvoza.play.bean;

import com.google.gson.Gson;

/**
 * 私信图片消息的内容：原图、缩略图地址和尺寸.
 */
public class ImageJson {

    private String imageUrl;
    private String thumbImageUrl;
    private int width;
    private int height;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}

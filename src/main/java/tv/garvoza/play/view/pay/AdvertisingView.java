package tv.garvoza.play.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

/**
 * 直播间里由聊天消息 (mtype 15) 推来的广告条：一张图加三段彩色文字。
 * 只在可互动的房间里显示。
 */
public class AdvertisingView extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView[] textViews = new TextView[3];
    private boolean interactive;
    private boolean hasAd;

    public AdvertisingView(Context context) {
        this(context, null);
    }

    public AdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(View.GONE);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(80, 80));
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = new TextView(context);
            addView(textViews[i]);
        }
    }

    public void setScid(String scid, boolean interactive) {
        this.interactive = interactive;
    }

    /** 键：img、text1~3、color1~3、offset_y（距顶部的像素） */
    public void showAd(Map<String, String> data) {
        if (!interactive) {
            return;
        }
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText(data.get("text" + (i + 1)));
            String color = data.get("color" + (i + 1));
            if (!TextUtils.isEmpty(color)) {
                try {
                    textViews[i].setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(data.get("img"))) {
            imageView.setImageURI(Uri.parse(data.get("img")));
        }
        String offsetY = data.get("offset_y");
        if (!TextUtils.isEmpty(offsetY) && TextUtils.isDigitsOnly(offsetY)) {
            setTranslationY(Integer.parseInt(offsetY));
        }
        hasAd = true;
        setVisibility(View.VISIBLE);
    }

    public boolean hasAd() {
        return hasAd;
    }
}

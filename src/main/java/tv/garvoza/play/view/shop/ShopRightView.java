/*
 * Shows a small product badge at the edge of the screen and, when it is tapped, opens a
 * ShopBottomView inside a parent layout. Callers must set the parent layout, isMaster, member id
 * and scid, and supply the shop URL through showProduct or showProductImage, before the first tap,
 * since onClick reads all of them. Product changes arrive from showProduct or from the sheet's
 * onProductInfo callback and go through slideOutWithInfo, which slides the badge out, swaps its
 * image and price, then slides it back. At most one sheet exists at a time: bottomView is non-null
 * while one is attached, and statusListener hears when it is added and removed.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ShopImgsBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;

import unnamed.UmengReporter;

public class ShopRightView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView defaultImage;
    private RelativeLayout topLayout;
    private SimpleDraweeView productImage;
    private TextView priceText;
    private String shopUrl;
    private RelativeLayout parentLayout;
    /**
     * Non-null exactly while a sheet is attached to parentLayout; onClick creates it and the
     * onClosed callback clears it.
     */
    private ShopBottomView bottomView;
    private long memberId;
    private String isMaster;
    private String scid;
    /**
     * Horizontal offset in pixels for the slide-out and slide-in, fixed at 70 dp when the view is
     * built.
     */
    private int slideDistance;

    public interface ShopBottomStatusListener {
        void onBottomShown();

        void onBottomRemoved();
    }

    private ShopBottomStatusListener statusListener;

    public ShopRightView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_shop_right, this);
        defaultImage = (ImageView) findViewById(R.id.shop_default);
        topLayout = (RelativeLayout) findViewById(R.id.shop_top);
        productImage = (SimpleDraweeView) findViewById(R.id.shop_img);
        priceText = (TextView) findViewById(R.id.shop_price);
        // On a screen with density 2.0 this gives 140 px; at 1.5 it gives 105 px.
        slideDistance = dpToPx(context, 70);
        setOnClickListener(this);
    }

    /**
     * Converts the first product image and price into the same JSON shape the sheet sends, so both
     * sources share slideOutWithInfo; with no usable image an empty object is passed and the
     * default image is shown.
     */
    public void showProduct(String url, ShopProductBean productBean) {
        shopUrl = url;
        String json = "{}";

        // Requires a non-null bean, a non-empty image list and a non-empty first image URL;
        // otherwise json stays "{}".
        if (productBean != null && productBean.getImgs() != null
                && productBean.getImgs().size() != 0
                && !TextUtils.isEmpty(((ShopImgsBean) productBean.getImgs().get(0)).getImg())) {
            // The price key is unquoted, which the lenient JSONObject parser accepts; a URL or
            // price containing a double quote makes the parse throw, and the exception is only
            // printed, so no slide happens.
            json = "{\"url\":\"" + ((ShopImgsBean) productBean.getImgs().get(0)).getImg() + "\",price:\""
                    + productBean.getPrice() + "\"}";
        }
        try {
            slideOutWithInfo(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the image directly with no animation and no price change; when there is no usable image
     * the current display is left as it is.
     */
    public void showProductImage(String url, ShopProductBean productBean) {
        shopUrl = url;
        if (productBean != null && productBean.getImgs() != null
                && productBean.getImgs().size() != 0
                && !TextUtils.isEmpty(((ShopImgsBean) productBean.getImgs().get(0)).getImg())) {
            defaultImage.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            productImage.setImageURI(Uri.parse(((ShopImgsBean) productBean.getImgs().get(0)).getImg()));
        }
    }

    @Override
    public void onClick(View v) {
        // isMaster must be set before the first tap, since equals is called on it here.
        if (isMaster.equals("1")) {
            UmengReporter.reportToUmeng(context, "publish_shoppingicon",
                    "publish_shoppingicon");
        } else {
            UmengReporter.reportToUmeng(context, "audience_shoppingicon",
                    "audience_shoppingicon");
        }
        // Taps while a sheet is open only send the analytics event; a new sheet is built only
        // after the previous one has been removed.
        if (bottomView == null) {
            // shopUrl is whatever the last showProduct or showProductImage call stored; it stays
            // null if neither has run.
            bottomView = new ShopBottomView(context, memberId, isMaster, shopUrl, scid);
            parentLayout.addView(bottomView);
            bottomView.showView();
            if (statusListener != null) {
                statusListener.onBottomShown();
            }
            bottomView.setShopSwitchListener(new ShopBottomView.ShopBottomListener() {

                @Override
                public void onProductInfo(final JSONObject productObj) {
                    slideOutWithInfo(productObj);
                }

                @Override
                public void onClosed() {
                    // Removal is posted to a later message so the sheet is not detached while its
                    // own animation-end callback is still running; the null check makes a second
                    // close for the same sheet a no-op.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (bottomView != null) {
                                parentLayout.removeView(bottomView);
                                bottomView = null;
                                if (statusListener != null) {
                                    statusListener.onBottomRemoved();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onOpenUrl(JSONObject object) {
                    UmengReporter.reportToUmeng(context, "audience_list_shopping",
                            "audience_list_shopping");
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE limits the
                    // intent to activities that open links; a missing url gives an empty Uri.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setData(Uri.parse(object.optString("url")));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Moves the badge from slideDistance back to its laid-out position over 200 ms, the reverse of
     * slideOutWithInfo.
     */
    private void slideIn() {
        TranslateAnimation animation = new TranslateAnimation(slideDistance, 0, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    /**
     * The new content is set only when the outward 200 ms slide ends, so the swap happens off
     * screen, and slideIn then brings the badge back.
     */
    private void slideOutWithInfo(final JSONObject productObj) {
        TranslateAnimation animation = new TranslateAnimation(0, slideDistance, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A present, non-empty url shows the product layer; a missing or empty url falls
                // back to the default image and a different analytics event.
                if (productObj.has("url") && !TextUtils.isEmpty(productObj.optString("url"))) {
                    defaultImage.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    productImage.setImageURI(Uri.parse(productObj.optString("url")));
                    // The price is prefixed with the ¥ sign, so a price of 59 displays as ¥59.
                    priceText.setText("\u00a5" + productObj.optString("price"));
                    UmengReporter.reportToUmeng(context, "publish_list_recommend",
                            "publish_list_recommend");
                } else {
                    defaultImage.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    UmengReporter.reportToUmeng(context, "publish_list_conclerecod",
                            "publish_list_conclerecod");
                }
                slideIn();
            }
        });
        startAnimation(animation);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 70 dp at density 1.5 is
        // 105.5, giving 105.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setParentLayout(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    /**
     * Returns true when a sheet was open and its close animation was started, so a caller can
     * treat the event as handled; the sheet is removed later through onClosed.
     */
    public boolean closeBottomView() {
        boolean isConsume = false;
        if (bottomView != null) {
            isConsume = true;
            bottomView.hideView();
        }
        return isConsume;
    }

    public void setShopBottomStatusListener(ShopBottomStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}

/*
 * Sends gift purchases, plain or paid with a coupon, as a POST with a single field, payparams,
 * that holds an encrypted query string. Each public buy method collects its arguments plus the
 * current time as paytime. It builds the plaintext with a sign value from SignUtil, encrypts it
 * with AesCipher using the key from ConstantKey, and posts it. The server reply is parsed in
 * preProcess into a ResponseBean of GiftBean stored in response, and onResult does nothing.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.play.bean.GiftBean;

public class GiftBuyRequest extends JsonRequest<GiftBean> {

    @Override
    public String getApiPath() {
        return "/gift/api/buy";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.liveshow.example/redPacket/api/buy");
    }

    @Override
    public void preProcess(String string) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // ResponseBean<GiftBean> rather than a raw type.
        Type type = new TypeToken<ResponseBean<GiftBean>>() {}.getType();
        response = new Gson().fromJson(string, type);
    }

    @Override
    public void onResult(boolean success, String displayMsg, GiftBean info) {
    }

    public void buyGift(String giftid, String fromid, String scid, String anchor) {
        Map<String, String> params = new HashMap<>();
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("scid", scid);
        params.put("anchor", anchor);
        // paytime is milliseconds since the epoch, taken once so the plaintext and the value
        // handed to SignUtil match.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));

        String payparams;
        Map<String, String> map = new HashMap<>();
        payparams = addSecData(params);
        map.put("payparams", payparams);
        post(map);
    }

    /**
     * 添加sec
     */
    private String addSecData(Map<String, String> params) {
        String payparams;
        StringBuilder encry = new StringBuilder();
        // The field order in the plaintext is fixed here, whatever the HashMap's iteration order,
        // and sign always comes last.
        encry.append("giftid=").append(params.get("giftid"));
        encry.append("&fromid=").append(params.get("fromid"));
        encry.append("&scid=").append(params.get("scid"));
        encry.append("&paytime=").append(params.get("paytime"));
        encry.append("&anchor=").append(params.get("anchor"));
        // SignUtil.sign is given the same map whose values are written above, paytime included.
        encry.append("&sign=").append(SignUtil.sign(params));
        try {
            payparams = AesCipher.encrypt(ConstantKey.getKey563(), encry.toString());
        } catch (Exception e) {
            // If encryption throws, payparams becomes an empty string, and the calling buy method
            // still posts it.
            payparams = "";
            e.printStackTrace();
        }
        return payparams;
    }

    /**
     * 用券购买礼物
     */
    public void buyGiftWithCoupon(String giftid, String fromid, String scid, String anchor, String couponnum, String coupontype) {
        // Same flow as buyGift, with couponnum and coupontype added to both the map and the
        // plaintext.
        Map<String, String> params = new HashMap<>();
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("scid", scid);
        params.put("anchor", anchor);
        params.put("couponnum", couponnum);
        params.put("coupontype", coupontype);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));

        String payparams;
        Map<String, String> map = new HashMap<>();
        payparams = buildCouponParams(params);
        map.put("payparams", payparams);
        post(map);
    }

    /**
     * 用券拼接参数
     */
    private String buildCouponParams(Map<String, String> params) {
        String payparams;
        StringBuilder encry = new StringBuilder();
        encry.append("giftid=").append(params.get("giftid"));
        encry.append("&fromid=").append(params.get("fromid"));
        encry.append("&scid=").append(params.get("scid"));
        encry.append("&paytime=").append(params.get("paytime"));
        encry.append("&anchor=").append(params.get("anchor"));
        // Same layout as addSecData, with the two coupon fields inserted between anchor and sign.
        encry.append("&couponnum=").append(params.get("couponnum"));
        encry.append("&coupontype=").append(params.get("coupontype"));
        encry.append("&sign=").append(SignUtil.sign(params));
        try {
            payparams = AesCipher.encrypt(ConstantKey.getKey563(), encry.toString());
        } catch (Exception e) {
            payparams = "";
            e.printStackTrace();
        }
        return payparams;
    }
}

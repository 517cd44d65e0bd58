/*
 * Binds a red packet. bind gathers the ids, device type, coupon fields, timestamp and current time
 * into one map. addSecData turns that map into a fixed-order key=value string, appends a signature
 * and encrypts the result. Only the encrypted string is posted, as payparams, and the reply is
 * parsed into a ResponseBean of String. The URL comes from the scheme plus a fixed payment path,
 * not from getApiPath.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;

/**
 * 红包绑定接口
 */
public class RedPacketBindRequest extends JsonRequest<String> {
    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.liveshow.example/redPacket/api/bind");
    }

    @Override
    public void preProcess(String responseString) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        Gson gson = new Gson();
        response = gson.fromJson(responseString, type);
    }

    @Override
    public void onResult(boolean isSuccess, String msg, String bindResBean) {

    }

    /**
     * 加密用
     */
    private String addSecData(Map<String,String> params){
        // The value stays empty when encryption throws, and the post then carries an empty
        // payparams.
        String payString="";
        // Fields are written in a fixed order. A missing key is written as the text "null",
        // because StringBuilder appends a null String that way.
        StringBuilder builder = new StringBuilder();
        builder.append("toid=");
        builder.append(params.get("toid"));
        builder.append("&fromid=");
        builder.append(params.get("fromid"));
        builder.append("&giftid=");
        builder.append(params.get("giftid"));
        builder.append("&memberid=");
        builder.append(params.get("memberid"));
        builder.append("&updateip=");
        builder.append(params.get("updateip"));
        builder.append("&scid=");
        builder.append(params.get("scid"));
        builder.append("&devicetype=");
        builder.append(params.get("devicetype"));
        builder.append("&paytime=");
        builder.append(params.get("paytime"));

        builder.append("&gifttype=");
        builder.append(params.get("gifttype"));
        builder.append("&coupontype=");
        builder.append(params.get("coupontype"));
        builder.append("&code=");
        builder.append(params.get("code"));
        builder.append("&mobile=");
        builder.append(params.get("mobile"));

        builder.append("&timestamp=");
        builder.append(params.get("timestamp"));
        builder.append("&sign=");
        // The signature is computed over the whole map and is the last field before encryption.
        builder.append(SignUtil.sign(params));

        try {
            payString= AesCipher.encrypt(ConstantKey.getKey563(), builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payString;
    }

    public void bind(String updateip,String toid,String scid,String giftid,String fromid,
            String giftype,String coupontype,String code,String mobile,String timestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("updateip", updateip);
        params.put("toid", toid);
        // memberid repeats toid, so both fields carry the same id.
        params.put("memberid", toid);
        params.put("scid", scid);
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        // The device type is always "1".
        params.put("devicetype", "1");

        params.put("gifttype", giftype);
        params.put("coupontype", coupontype);
        params.put("code", code);
        params.put("mobile", mobile);

        params.put("timestamp", timestamp);
        // paytime is the device clock, in milliseconds since the epoch, at the moment bind runs.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> params2 = new HashMap<>();
        // Only payparams is sent. The plain fields reach the server only inside the encrypted
        // string.
        params2.put("payparams", addSecData(params));
        post(params2);
    }
}

/*
 * Opens a red packet. openRedPacket gathers the ids, optional anchor, share and iscom fields, the
 * timestamp and the current time into one map. addSecData turns that map into a signed key=value
 * string and encrypts it, and only that string is posted, as payparams. The reply is parsed into a
 * ResponseBean of OpenRedBean, and the URL is the scheme plus a fixed payment path.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.play.bean.OpenRedBean;

/**
 * 红包打开接口
 */
public class RedPacketOpenRequest extends JsonRequest<OpenRedBean> {
    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.liveshow.example/redPacket/api/open");
    }

    @Override
    public void preProcess(String responseString) {
        Type type = new TypeToken<ResponseBean<OpenRedBean>>() {
        }.getType();
        Gson gson = new Gson();
        response = gson.fromJson(responseString, type);
    }

    @Override
    public void onResult(boolean isSuccess, String msg, OpenRedBean openRedBean) {

    }

    public void openRedPacket(String updateip,String toid,String scid,String giftid,
            String fromid,String timestamp, String anchorid, String sharedoc, String iscom) {
        Map<String, String> params = new HashMap<>();
        params.put("updateip", updateip);
        params.put("toid", toid);
        // memberid repeats toid, so both fields carry the same id.
        params.put("memberid", toid);
        params.put("scid", scid);
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        // anchorid, sharedoc and iscom may be null or empty. They stay in the map that is signed,
        // but addSecData leaves empty ones out of the string.
        params.put("anchorid", anchorid);
        params.put("sharedoc", sharedoc);
        params.put("iscom", iscom);
        params.put("devicetype", "1");

        params.put("timestamp", timestamp);
        // paytime is the device clock, in milliseconds since the epoch, at the moment this method
        // runs.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> params2 = new HashMap<>();
        // Only payparams is sent. The plain fields reach the server only inside the encrypted
        // string.
        params2.put("payparams", addSecData(params));
        post(params2);
    }

    /**
     * 加密用
     */
    private String addSecData(Map<String,String> params){
        // The value stays empty when encryption throws, and the post then carries an empty
        // payparams.
        String payString="";
        StringBuilder builder = new StringBuilder();
        builder.append("toid=");
        builder.append(params.get("toid"));
        builder.append("&fromid=");
        builder.append(params.get("fromid"));
        builder.append("&giftid=");
        builder.append(params.get("giftid"));
        builder.append("&memberid=");
        builder.append(params.get("memberid"));
        // Optional fields appear only when non-empty, between memberid and updateip. With only
        // iscom set to "1", the string reads …&memberid=X&iscom=1&updateip=… .
        if (!TextUtils.isEmpty(params.get("anchorid"))) {
            builder.append("&anchorid=");
            builder.append(params.get("anchorid"));
        }
        if (!TextUtils.isEmpty(params.get("sharedoc"))) {
            builder.append("&sharedoc=");
            builder.append(params.get("sharedoc"));
        }
        if (!TextUtils.isEmpty(params.get("iscom"))) {
            builder.append("&iscom=");
            builder.append(params.get("iscom"));
        }
        // Required fields are written even when null, and then appear as the text "null".
        builder.append("&updateip=");
        builder.append(params.get("updateip"));
        builder.append("&scid=");
        builder.append(params.get("scid"));
        builder.append("&devicetype=");
        builder.append(params.get("devicetype"));
        builder.append("&paytime=");
        builder.append(params.get("paytime"));

        builder.append("&timestamp=");
        builder.append(params.get("timestamp"));
        builder.append("&sign=");
        // The signature is computed over the whole map, including optional keys left out of the
        // string, and is the last field before encryption.
        builder.append(SignUtil.sign(params));

        try {
            payString= AesCipher.encrypt(ConstantKey.getKey563(), builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payString;
    }
}

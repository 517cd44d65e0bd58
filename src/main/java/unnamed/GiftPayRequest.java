/*
 * Posts a signed gift purchase from one member to another and parses the server reply into a
 * ResponseBean holding a WalletBean. Both purchase methods build the same parameter set, and the
 * message variant adds the text and always buys a single gift.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;

public abstract class GiftPayRequest extends JsonRequest<WalletBean> {

    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/gift/api/buy_gift");
    }

    @Override
    public void preProcess(String response) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can fill data as a
        // WalletBean rather than a generic map.
        this.response = new Gson().fromJson(response, type);
    }

    public void buyGift(long toid, long fromid, int giftId, long updateip, String scid, int amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("toid", String.valueOf(toid));
        params.put("fromid", String.valueOf(fromid));
        params.put("giftid", String.valueOf(giftId));
        params.put("updateip", String.valueOf(updateip));
        params.put("scid", scid);
        // Both methods send the same device type. Each stamps paytime with the current epoch
        // milliseconds at the moment the map is built.
        params.put("devicetype", "1");
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        params.put("amount", String.valueOf(amount));
        postSigned(params);
    }

    public void buyGiftWithMessage(long toid, long fromid, int giftId, long updateip, String scid, String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("toid", String.valueOf(toid));
        params.put("fromid", String.valueOf(fromid));
        params.put("giftid", String.valueOf(giftId));
        params.put("updateip", String.valueOf(updateip));
        params.put("scid", scid);
        params.put("devicetype", "1");
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        // A null message is sent as an empty string so the key is always present, and amount is
        // fixed at 1 for this call.
        params.put("message", message == null ? "" : message);
        params.put("amount", "1");
        postSigned(params);
    }

}

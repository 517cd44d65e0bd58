/*
 * Posts a gold coin exchange to the billing host and parses the reply with Gson into
 * ResponseBean<ExchangedBean>. exchangeGoldcoin gathers the member id, exchange id, client IP and
 * current time in milliseconds. addSecData joins these with a signature over the same map and
 * encrypts the result with ConstantKey's key. The encrypted text is sent as the single payparams
 * field. onResult does nothing here.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.ExchangedBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;

/**
 * 兑换小咖币
 *
 */
public class ExchangeGoldcoinRequest extends ResponseRequest<ExchangedBean> {

    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        // The full URL is built from scheme plus a host path, which is why getApiPath
        // returns an empty string.
        return String.format("%s%s", scheme, "billing.example/exchange/api/exchange_goldcoin");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<ExchangedBean>>() {
        }.getType();
        response = new Gson().fromJson(json, type);
    }

    @Override
    public void onResult(boolean success, String errCode, ExchangedBean result) {

    }

    public void exchangeGoldcoin(long memberId, int exchangeId, String updateIp) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("memberid", String.valueOf(memberId));
        dataMap.put("exchangeid", String.valueOf(exchangeId));
        dataMap.put("updateip", String.valueOf(updateIp));
        // The same paytime value goes into the signed map and into the plain string, so the two
        // always agree.
        dataMap.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("payparams", addSecData(dataMap));
        post(paramsMap);
    }

    private String addSecData(Map<String, String> map) {
        StringBuilder params = new StringBuilder();
        String data = "";

        params.append("memberid").append("=").append(map.get("memberid"));
        params.append("&").append("exchangeid").append("=").append(map.get("exchangeid"));
        params.append("&").append("updateip").append("=").append(map.get("updateip"));//updateip
        params.append("&").append("paytime").append("=").append(map.get("paytime"));//paytime
        // SignUtil signs all four map entries. The order memberid, exchangeid, updateip, paytime
        // in the plaintext comes from these appends, not from the HashMap.
        params.append("&").append("sign").append("=").append(SignUtil.sign(map));//sign

        try {
            // If encryption throws, the empty string is returned and still posted as payparams.
            data = AesCipher.encrypt(ConstantKey.getKey563(), params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}

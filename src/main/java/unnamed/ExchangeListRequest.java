/*
 * Requests the list of gold coin exchange options from the billing host and parses the reply with
 * Gson into ResponseBean<ExchangeBean>. requestList puts the member id, client IP and current time
 * into a map. addSecData builds a signed key=value string from that map, encrypts it with
 * ConstantKey's key and returns it for posting as payparams. onResult does nothing here.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.ExchangeBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;

/**
 * 获取兑换小咖币的列表
 */
public class ExchangeListRequest extends ResponseRequest<ExchangeBean> {

    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "billing.example/exchange/api/get_exchange_list");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<ExchangeBean>>() {
        }.getType();
        response = new Gson().fromJson(json, type);
    }

    @Override
    public void onResult(boolean success, String errCode, ExchangeBean result) {

    }

    public void requestList(long memberId, String updateIp) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("memberid", String.valueOf(memberId));
        dataMap.put("updateip", updateIp);
        dataMap.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("payparams", addSecData(dataMap));
        post(paramsMap);
    }

    private String addSecData(Map<String, String> map) {
        StringBuilder params = new StringBuilder();
        String data = "";

        params.append("memberid").append("=").append(map.get("memberid"));
        // Here the order is memberid, paytime, updateip, which differs from the gold coin exchange
        // request. The appends alone fix this order, so moving one changes the plaintext that gets
        // encrypted.
        params.append("&").append("paytime").append("=").append(map.get("paytime"));
        params.append("&").append("updateip").append("=").append(map.get("updateip"));//updateip
        params.append("&").append("sign").append("=").append(SignUtil.sign(map));//sign

        try {
            // Any encryption failure leaves payparams empty.
            data = AesCipher.encrypt(ConstantKey.getKey563(), params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}

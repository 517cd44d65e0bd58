/*
 * Loads a short wallet summary for a member with a signed post and parses the reply by hand with
 * org.json into a ResponseBean holding a WalletBean.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;

public abstract class SimpleWalletRequest extends JsonRequest<WalletBean> {

    @Override
    public String getApiPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/wallet/api/get_simple_wallet");
    }

    public void loadSimpleWallet(long memberid, String updateip) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        postSigned(params);
    }

    @Override
    public void preProcess(String data) {
        // A fresh ResponseBean is set before parsing, so after a failure callers still get a
        // non-null response whose data, result and msg were never set.
        response = new ResponseBean<WalletBean>();
        WalletBean wallet = new WalletBean();

        try {
            JSONObject obj = new JSONObject(data);
            // getJSONObject and getDouble throw when data, totalcash or overallcash is missing,
            // which skips everything below, including result and msg. The opt calls fall back to 0
            // or an empty string, and isopen falls back to 0.
            JSONObject jobj = obj.getJSONObject("data");

            wallet.setGoldcoin(jobj.optLong("goldcoin"));
            wallet.setTotalcash((float) jobj.getDouble("totalcash"));
            wallet.setDiamond(jobj.optLong("diamond"));
            wallet.setQuestions(jobj.optString("questions"));
            wallet.setSubsidyrules(jobj.optString("subsidyrules"));
            wallet.setOverallcash((float) jobj.getDouble("overallcash"));
            wallet.setDiamondmonth(jobj.optLong("diamondmonth"));
            wallet.setIsopen(jobj.optInt("isopen", 0));

            // Data, result and msg are set only after every wallet field has parsed. Unlike
            // WalletRequest, result is not checked before data is read.
            response.setData(wallet);
            response.setResult(obj.optInt("result"));
            response.setMsg(obj.optString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

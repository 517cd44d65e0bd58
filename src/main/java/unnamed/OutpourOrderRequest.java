package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.OutOrderBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 提现申请（type 0 支付宝，1 微信）。结果连同接口的 result 和 msg 一起交给 onOutpourResult
 */
public abstract class OutpourOrderRequest extends ResponseRequest<OutOrderBean> {

    @Override
    public String getApiPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/outpour/api/create_outpour_order");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<OutOrderBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
        if (response.getData() == null) {
            response.setData(new OutOrderBean());
        }
        response.getData().setResult(response.getResult());
        response.getData().setMsg(response.getMsg());
    }

    @Override
    public void onResult(boolean success, String msg, OutOrderBean data) {
        onOutpourResult(success, data);
    }

    public abstract void onOutpourResult(boolean success, OutOrderBean data);

    /**
     * @param money 提现金额，单位分
     */
    public void submitOutpour(long memberid, String openid, String realname, int type, int money, String mobile,
                              String checkcode, String updateip, String account, String country) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("openid", openid);
        params.put("realname", realname);
        params.put("type", String.valueOf(type));
        params.put("money", String.valueOf(money));
        params.put("mobile", mobile);
        params.put("checkcode", checkcode);
        params.put("updateip", updateip);
        params.put("account", account);
        params.put("country", country);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        postSigned(params);
    }
}

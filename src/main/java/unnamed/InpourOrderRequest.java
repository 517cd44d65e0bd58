package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.OrderBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 创建充值订单。失败时也给出一个订单对象，其 msg 为接口的提示
 */
public abstract class InpourOrderRequest extends ResponseRequest<OrderBean> {

    @Override
    public String getApiPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/inpour/api/create_inpour_order");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
        if (response.getData() == null) {
            response.setData(new OrderBean());
        }
        response.getData().setMsg(response.getMsg());
    }

    /**
     * @param paytype 支付方式，9 为支付宝
     */
    public void createInpourOrder(long memberid, int paytype, int productid, String updateip) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("paytype", String.valueOf(paytype));
        params.put("productid", String.valueOf(productid));
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        postSigned(params);
    }
}

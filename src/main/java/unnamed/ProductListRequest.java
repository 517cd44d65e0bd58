package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.ProductBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 充值商品列表（按支付方式），连同当前金币余额
 */
public abstract class ProductListRequest extends ResponseRequest<ProductBean> {

    @Override
    public String getApiPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/inpour/api/get_product_list");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<ProductBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
    }

    public void requestProducts(long memberid, String paytype, String updateip) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("paytype", paytype);
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        postSigned(params);
    }
}

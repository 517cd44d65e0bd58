/*
 * Fetches the shop products tied to a member and parses them into a ShopProductsBean with the
 * shared GSON instance.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.ShopProductsBean;

public abstract class ShopProductsCallback extends JsonRequest<ShopProductsBean>
{
    @Override public String getApiPath()
    {
        return "/shop/api/get_weibo_product";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<ShopProductsBean>>()
        {
        }.getType();
        this.response = GSON.fromJson(rawMsg, type);
    }

    public void request(long memberid)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The member id is sent as its decimal text, so 42 becomes "42".
        paramsMap.put("memberid", "" + memberid);
        this.post(paramsMap);
    }
}

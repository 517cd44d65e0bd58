/*
 * Creates a course package order on the finance service and parses the reply into a
 * PurchaseMonthCourseResult. Buyer, seller, package type and course id are posted as given. The
 * URL is built like the single-course order's; only the path differs.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;

public abstract class PurchaseMonthCallback extends JsonRequest<PurchaseMonthCourseResult>
{
    @Override
    public String getUrl()
    {
        // Same prefix rule as course purchase: "test" wins over "dev", and every other scheme is
        // kept.
        String pre;
        if (scheme.contains("test"))
            pre = "http://test.";
        else if (scheme.contains("dev"))
            pre = "http://dev.";
        else
            pre = scheme;
        return String.format("%s%s%s", pre, financeHost, getApiPath());
    }

    @Override public String getApiPath()
    {
        return "/finance/order/pkg_create";
    }

    @Override public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<PurchaseMonthCourseResult>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    public void request(String buyer_id, String seller_id, String course_pkg_type,
                        String course_id)
    {
        // Each argument goes into the map as is; no value is checked or converted here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("buyer_id", buyer_id);
        paramsMap.put("seller_id", seller_id);
        paramsMap.put("course_pkg_type", course_pkg_type);
        paramsMap.put("course_id", course_id);
        this.post(paramsMap);
    }
}

/*
 * Creates a single-course purchase order on the finance service and parses the reply into a
 * PurchaseCourseResult. Buyer, seller, course and fee fields are posted unchanged as strings.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.PurchaseCourseResult;

public abstract class PurchaseCourseCallback extends JsonRequest<PurchaseCourseResult>
{
    @Override
    public String getUrl()
    {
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
        return "/finance/order/create";
    }

    @Override public void preProcess(String rawMsg)
    {
        // Logs the raw reply under the BuyCourse tag before parsing it.
        Logger.debug("BuyCourse", rawMsg);
        Type type = new TypeToken<ResponseBean<PurchaseCourseResult>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    public void request(String buyer_id, String seller_id, String course_id, String course_stage,
                        String total_num, String total_fee, String real_fee, String discount_fee)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", buyer_id);
        params.put("seller_id", seller_id);
        params.put("course_id", course_id);
        params.put("course_stage", course_stage);
        params.put("total_num", total_num);
        params.put("total_fee", total_fee);
        params.put("real_fee", real_fee);
        params.put("discount_fee", discount_fee);
        this.post(params);
    }
}

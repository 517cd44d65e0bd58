package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.FreeCountBean;

/**
 * Buys one free gift. Params go to postSigned as plain map entries, not as a payparams value
 * built here.
 */
public abstract class FreeCountCallback extends JsonRequest<FreeCountBean>
{

    @Override
    public String getApiPath()
    {
        return "";
    }

    @Override
    public String getUrl()
    {
        // getApiPath is empty, so the full path is appended directly to scheme.
        return String.format("%s%s", scheme, "pay.example/gift/api/buy_free_gift");
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<FreeCountBean>>()
        {
        }.getType();
        this.response = GSON.fromJson(rawMsg, type);
    }

    public void request(String giverMemberId, String scid, String giftId)
    {
        // fromid and updateip come from the current member. The "" + prefix turns a null ip into
        // "null". amount is always 1 and message is always empty.
        Map<String, String> params = new HashMap<>();
        //目标id
        params.put("toid", giverMemberId);
        //用户id
        params.put("fromid", "" + MemberBean.getInstance().getMemberid());
        //礼物id
        params.put("giftid", giftId);
        //用户ip地址
        params.put("updateip", "" + MemberBean.getInstance().getLastloginip());
        //开播号
        params.put("scid", scid);
        //设备类型
        params.put("devicetype", "1");
        //时间戳
        params.put("paytime", "" + System.currentTimeMillis() + "");
        //留言
        params.put("message", "");
        // 购买数量
        params.put("amount", "1");
        this.postSigned(params);
    }

}

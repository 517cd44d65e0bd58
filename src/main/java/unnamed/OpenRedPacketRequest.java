/*
 * Opens a red packet on the pay service. open gathers the gift, member and session fields into one
 * map. addSecData turns that map into a fixed-order query string with a signature and AES-encrypts
 * it. Only the encrypted payparams value is posted, to a full URL that bypasses the API path. The
 * reply is parsed into a TicketBean, and handleResult does nothing with it.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.play.bean.TicketBean;

public class OpenRedPacketRequest extends JsonRequest<TicketBean>
{

    @Override public String getApiPath()
    {
        return "";
    }

    @Override public String getUrl()
    {
        // getApiPath returns an empty string, so the full host and path are appended
        // straight to scheme.
        return String.format("%s%s", scheme, "pay.example/redPacket/api/open");
    }

    @Override public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<TicketBean>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    @Override
    public void handleResult(boolean success, String rawMsg, TicketBean data)
    {

    }

    /**
     * Field order is fixed. anchorid, sharedoc and iscom are left out when null or empty, while
     * every other field is always written, so a null value appears as the text null. With anchorid
     * empty, the string goes from &memberid=M straight on to the next optional field or &updateip.
     */
    private String addSecData(Map<String, String> paramsMap) {
        StringBuilder builder = new StringBuilder();
        builder.append("toid="+paramsMap.get("toid"));
        builder.append("&fromid="+paramsMap.get("fromid"));
        builder.append("&giftid="+paramsMap.get("giftid"));
        builder.append("&memberid="+paramsMap.get("memberid"));
        if(!TextUtils.isEmpty(paramsMap.get("anchorid")))
            builder.append("&anchorid="+paramsMap.get("anchorid"));
        if (!TextUtils.isEmpty(paramsMap.get("sharedoc")))
            builder.append("&sharedoc="+paramsMap.get("sharedoc"));
        if (!TextUtils.isEmpty(paramsMap.get("iscom")))
            builder.append("&iscom="+paramsMap.get("iscom"));
        builder.append("&updateip="+paramsMap.get("updateip"));
        builder.append("&scid="+paramsMap.get("scid"));
        builder.append("&devicetype="+paramsMap.get("devicetype"));
        builder.append("&paytime="+paramsMap.get("paytime"));
        builder.append("&timestamp="+paramsMap.get("timestamp"));
        builder.append("&gifttype="+paramsMap.get("gifttype"));
        builder.append("&coupontype="+paramsMap.get("coupontype"));

        // The signature is computed from the whole map, which still holds the optional keys even
        // when the string above left them out.
        builder.append("&sign="+SignUtil.sign(paramsMap));

        String payparams="";
        try
        {
            // On an encryption error the exception is printed and an empty string is returned,
            // which open still posts as payparams.
            payparams = AesCipher.encrypt(ConstantKey.getKey563(), builder.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return payparams;
    }

    public void open(String updateIP,String toid,String scid,String giftid,String fromid,
                     String timestamp,String gifttype,String coupontype,String anchorid,
                     String sharedoc,String iscom){

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("updateip", updateIP);
        paramsMap.put("toid", toid);
        // memberid is always set to the same value as toid.
        paramsMap.put("memberid",toid);
        paramsMap.put("scid", scid);
        paramsMap.put("giftid", giftid);
        paramsMap.put("fromid", fromid);
        paramsMap.put("anchorid",anchorid);
        paramsMap.put("sharedoc",sharedoc );
        paramsMap.put("iscom",iscom);
        paramsMap.put("devicetype", "1");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("gifttype", gifttype);
        paramsMap.put("coupontype", coupontype);
        // paytime is the send time in milliseconds, separate from the caller-supplied timestamp.
        paramsMap.put("paytime", String.valueOf(System.currentTimeMillis()));//时间戳

        String payparams = addSecData(paramsMap);
        Map<String, String> map = new HashMap<String, String>();
        map.put("payparams", payparams);
        this.post(map);

    }
}

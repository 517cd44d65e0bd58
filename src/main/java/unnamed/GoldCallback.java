/*
 * Loads the member's wallet income figures on a background thread and hands them back on the
 * thread that created the object. requestWallet signs the pay fields and AES-encrypts them into
 * one payparams value, then starts a worker thread. That thread posts the form, decodes the body
 * and parses it into a WalletInnerVoBean. The worker then passes the bean and a success flag
 * through the shared handler, whose callback calls the subclass's onWalletLoaded.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.play.bean.WalletInnerVoBean;

public abstract class GoldCallback
{



    /**
     * Built with the constructing thread's Looper, so the object must be created on a thread that
     * has one, such as the main thread. onWalletLoaded then runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Reads the result carried by the message from the worker thread. Message 0 is the only
            // one ever sent.
            onWalletLoaded((WalletInnerVoBean) msg.obj, msg.arg1 == 1);
            return false;
        }
    });

    /**
     * walletInfo is null when the failure came before the body was read. When state is false,
     * walletInfo can still be non-null but only partly filled.
     */
    public abstract void onWalletLoaded(WalletInnerVoBean walletInfo, boolean state);

    /**
     * 云钱包 get收益请求
     *
     * @param memberId 用户的memberid
     * @param updateIp 用户ip
     */

    public void requestWallet(final long memberId, String updateIp)
    {

        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("updateip", updateIp);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        //对数据进行加密
        final Map<String, String> paramsMap = new HashMap<>();
        // Only the encrypted payparams and the _secdata value are posted; the plain fields travel
        // only inside payparams.
        paramsMap.put("payparams", buildParams(params));
        paramsMap.put("_secdata", AsyncRequest.getSecData());
        // Starts a new Thread per call. Each call's result travels in its own message.
        new Thread()
        {
            @Override
            public void run()
            {
                fetchWallet(paramsMap);
            }
        }.start();
    }

    /**
     * 组合袋公共参数
     */
    private String buildParams(Map<String, String> params)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("memberid=" + params.get("memberid"));
        builder.append("&paytime=" + params.get("paytime"));
        builder.append("&updateip=" + params.get("updateip"));
        // The signature covers the three plain fields and is placed last in the string, before
        // encryption.
        builder.append("&sign=" + SignUtil.sign(params));
        String payparams = "";
        try
        {
            // If encryption throws, the error is only printed, and an empty payparams is returned
            // and still posted.
            payparams = AesCipher.encrypt(ConstantKey.getKey563(), builder.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return payparams;
    }

    /**
     * 网络请求
     */
    private void fetchWallet(final Map<String, String> paramsMap)
    {
        WalletInnerVoBean walletInfo = null;
        boolean success = false;
        InputStream inStream = null;
        try
        {
            // 组合url
            String url = String.format("%s%s", JsonRequest.scheme, "pay.example/wallet/api/get_replay_wallet");
            inStream = OkHttpHelper.getInstance().postForm(url, paramsMap).body().byteStream();
            // http请求返回结果
            if (inStream != null)
            {
                // 读取返回的字节数组
                byte[] bytes = new StreamReader().readBytes(inStream);
                // 解码body
                bytes = IoUtil.decode(bytes);
                String jsonStr = new String(bytes, "UTF-8");
                inStream.close();
                walletInfo = new WalletInnerVoBean();
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null)
                {
                    walletInfo.setResult(jsonObject.optInt("result"));
                    walletInfo.setMsg(jsonObject.optString("msg"));
                    // getJSONObject throws when data is missing, which lands in the catch with
                    // success false after result and msg are already set on walletInfo.
                    JSONObject jo = jsonObject.getJSONObject("data");
                    walletInfo.setGiftincomesum(jo.optLong("giftincomesum"));
                    walletInfo.setGiftgetgoldcoin(jo.optLong("giftgetgoldcoin"));
                    success = true;
                }
                else
                {
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
            e.printStackTrace();
        }
        finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        // Reached after both success and caught failures, so each request yields one
        // onWalletLoaded call. arg1 carries success as 1 or 0.
        handler.obtainMessage(0, success ? 1 : 0, 0, walletInfo).sendToTarget();
    }

}

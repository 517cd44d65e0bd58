/*
 * Loads a member's full wallet with a signed post and parses the reply by hand into a ResponseBean
 * holding a WalletBean, treating result 0 as failure.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;

public abstract class WalletRequest extends JsonRequest<WalletBean> {
	
	@Override
	public String getUrl() {
		return String.format("%s%s", scheme, "pay.livestream.example/wallet/api/get_wallet");
	}

	@Override
	public String getApiPath() {
		return null;
	}
	
	@Override
	public void preProcess(String data) {
		response = new ResponseBean<WalletBean>();
		
		try {
			JSONObject obj = new JSONObject(data);
			response.setResult(obj.optInt("result"));
			
			// A result of 0, which is also what optInt gives when the key is absent, copies only
			// msg and leaves data unset. Any other value reads the wallet.
			if (response.getResult() == 0) {
				response.setMsg(obj.optString("msg"));
			} else {
				WalletBean wallet = new WalletBean();
				// Data is attached before parsing, so if a required field throws later, the
				// response keeps a partly filled wallet.
				response.setData(wallet);
				
				// Example: if data is present but totalcash is missing, goldcoin is set, then
				// getDouble throws and the catch forces result to 0.
				JSONObject jobj = obj.getJSONObject("data");
				wallet.setGoldcoin(jobj.optLong("goldcoin"));
				wallet.setTotalcash((float) jobj.getDouble("totalcash"));
				wallet.setDiamond(jobj.optLong("diamond"));
				wallet.setTotaldiamond(jobj.optLong("totaldiamond"));
				wallet.setSubsidymonth(jobj.optLong("subsidymonth"));
				wallet.setDiamondmonth(jobj.optLong("diamondmonth"));
				wallet.setNext(jobj.optLong("next"));
				wallet.setGiftincomesum(jobj.optLong("giftincomesum"));
				wallet.setSubsidysum(jobj.optLong("subsidysum"));
				wallet.setGivegoldcoin(jobj.optLong("givegoldcoin"));
				wallet.setExchangeday(jobj.optLong("exchangeday"));
				wallet.setQuestions(jobj.optString("questions"));
				wallet.setSubsidyrules(jobj.optString("subsidyrules"));
				wallet.setMobile(jobj.optString("mobile"));
			}
		} catch (JSONException e) {
			// Forcing result to 0 marks the reply as failed even when the server sent success,
			// because the wallet may be incomplete.
			response.setResult(0);
			e.printStackTrace();
		}
	}

	public void loadWallet(long memberid, String updateip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberid", String.valueOf(memberid));
		params.put("updateip", updateip);
		params.put("paytime", String.valueOf(System.currentTimeMillis()));
		postSigned(params);
	}
	
}

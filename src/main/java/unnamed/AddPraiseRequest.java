/*
 * Posts a praise for a room, with type and praises sent as decimal strings. preProcess is empty,
 * so the reply is never parsed into the response field here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class AddPraiseRequest extends JsonRequest<String> {

    @Override
    public String getApiPath() {
        return "/praise/api/add_praise";
    }

    @Override
    public void preProcess(String requestResult) {

    }


    public void addPraise(String scid, int type, int praises) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("type", String.valueOf(type));
        params.put("praises", String.valueOf(praises));
        post(params);
    }
}

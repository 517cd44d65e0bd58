/*
 * Calls the open-auth endpoint and, on success, turns the data object back into JSON text, so
 * callers get response.data as a String.
 */
package unnamed;

import com.google.gson.JsonElement;

public class MemberOpenNewAuthRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/member_open_newauth";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()) {
            JsonElement elements = (JsonElement)response.data;
            response.data = elements.getAsJsonObject().toString();
        }
    }
}

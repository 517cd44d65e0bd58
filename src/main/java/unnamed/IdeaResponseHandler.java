/*
 * Fixes the result type to AdEntity and parses a code-0 body with IdeaParser; a parse exception
 * becomes a 102 error.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 创意回调类
 *
 * @see AsyncResponseHandler
 */
public abstract class IdeaResponseHandler extends AsyncResponseHandler<AdEntity> {


    @Override
    protected void parseResponse(AdSdkRequest request, Response response, JSONObject json) throws Exception {
        dispatchSuccess(request, response, IdeaParser.parse(json));

    }

}

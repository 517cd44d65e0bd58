package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.yixia.xkxlibrary.bean.ChooseCountryBean;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two request stacks without a network: what a request sends and what its handler receives.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestStackTest {

    /**
     * ApiRequest -> AsyncRequest -> JsonRequest -> ResponseRequest: the subclass's path makes the
     * URL, its parseBody reads the reply and its onResult gets the parsed result.
     */
    @Test
    public void responseRequestHandsParsedReplyToSubclassHandler() {
        final Object[] result = new Object[3];
        CountryCodeRequest request = new CountryCodeRequest() {
            @Override
            public void onResult(boolean success, String message, List<ChooseCountryBean> countries) {
                result[0] = success;
                result[1] = message;
                result[2] = countries;
            }
        };
        assertEquals(ApiRequest.scheme + ApiRequest.host + "/member/api/get_country_code", request.getUrl());

        request.onResponse("{\"result\":1,\"msg\":\"ok\",\"data\":[{\"sort\":\"C\",\"list\":"
                + "[{\"code\":\"86\",\"country\":\"China\"},{\"code\":\"41\",\"country\":\"Switzerland\"}]}]}");
        request.onFinish();

        assertEquals(true, result[0]);
        assertEquals("ok", result[1]);
        List<ChooseCountryBean> countries = (List<ChooseCountryBean>) result[2];
        assertEquals(2, countries.size());
        assertEquals("41", countries.get(1).getCode());
        assertEquals("Switzerland", countries.get(1).getCountry());
    }

    /**
     * HttpRequest -> HttpRequestTask -> BaseRequest: send adds an encrypted _secdata next to the
     * caller's parameters, and the listener reads the unwrapped "data" of the reply as payload.
     */
    @Test
    public void baseRequestSendsSecdataAndDeliversUnwrappedData() throws Exception {
        final RequestState[] delivered = new RequestState[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("friendids", "42");
        AttentionRequest request = new AttentionRequest();
        request.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                delivered[0] = response;
            }

            @Override
            public void onRequestDone(HttpRequest request) {
            }
        }, params);

        assertEquals("42", request.params.get("friendids"));
        String query = AesCipher.decrypt("SECDATA_KEY_PLACEHOLDER", request.params.get("_secdata"));
        assertNotNull(query);
        assertTrue(query, query.startsWith("_memberid="));
        assertTrue(query, query.contains("&_systemtype=android&"));

        byte[] reply = gzip("{\"result\":1,\"msg\":\"\",\"data\":{\"42\":1}}");
        request.handleResponse(reply);
        request.deliverResult(reply);

        assertTrue(delivered[0].isSuccess());
        assertEquals(1, AttentionRequest.getFollowState((JsonElement) delivered[0].payload, 42L));
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(text.getBytes("UTF-8"));
        zip.close();
        return out.toByteArray();
    }
}

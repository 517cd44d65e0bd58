package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ApiRequest reads every body through IoUtil.decode, and its own "unauthorised" answer through
 * IoUtil.encode first, so both must meet.
 */
public class IoUtilTest {

    @Test
    public void encodedBodyDecodesBack() throws Exception {
        String body = "{\"result\":4110,\"msg\":\"未授权应用\"}";
        assertEquals(body, new String(IoUtil.decode(IoUtil.encode(body.getBytes("UTF-8"))), "UTF-8"));
    }

    @Test
    public void garbageDecodesToEmpty() {
        // doRequest treats an empty result as a failed request
        assertEquals(0, IoUtil.decode("not compressed".getBytes()).length);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in screens submit a WeChat login with whatever onAuthSuccess hands them, so a failed
 * exchange must not reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeixinAuthTaskTest {

    @Test
    public void refusedCodeOrNoReplyGivesNoSignIn() {
        final List<String> signedIn = new ArrayList<>();
        for (final String reply : new String[]{"{\"errcode\":40029,\"errmsg\":\"invalid code\"}", null}) {
            WeixinAuthTask task = new WeixinAuthTask("code", (token, openId, nickname, sex, avatar) -> signedIn.add(openId)) {
                @Override
                public String httpGet(String url) {
                    return reply;
                }
            };
            task.onPostExecute(task.doInBackground());
        }
        assertEquals(0, signedIn.size());
    }
}

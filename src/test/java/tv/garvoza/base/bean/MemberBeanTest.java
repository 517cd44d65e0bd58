package tv.garvoza.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The live service's signed-in member: the requests read it on every call, so it is never null,
 * and only a member with an id counts as signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberBeanTest {

    @Test
    public void failedSignInLeavesAnEmptyMemberThatIsNotSignedIn() {
        MemberBean.login(null);

        assertNotNull(MemberBean.getInstance());
        assertEquals(0L, MemberBean.getInstance().getMemberid());
        assertFalse(MemberBean.isLogin());
    }

    @Test
    public void signInLastsUntilLogout() {
        MemberBean member = new MemberBean();
        member.setMemberid(42L);
        MemberBean.login(member);
        assertTrue(MemberBean.isLogin());
        assertEquals(42L, MemberBean.getMemberBean().getMemberid());

        MemberBean.logout();
        assertFalse(MemberBean.isLogin());
    }
}

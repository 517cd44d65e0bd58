package com.yixia.xiaokaxiu.controllers.activity.setting;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SuggestBackActivityTest {

    /** Feedback with an e-mail contact is sent without a QQ notice. */
    @Test
    public void emailContactIsSentWithoutQqNotice() {
        StartPath.createApplication();
        // as SettingFragment opens it
        SuggestBackActivity screen = Robolectric.buildActivity(SuggestBackActivity.class).setup().get();
        VideoJobs.field(screen.getWindow().getDecorView(), "你的意见").setText("建议");
        VideoJobs.field(screen.getWindow().getDecorView(), "QQ/手机号/邮箱").setText("user@example.com");

        VideoJobs.tap(screen.findViewById(R.id.bt_top_nav_right));

        assertNotEquals(screen.getString(R.string.qq_error_text), SocialScreens.latestToastText());
        assertTrue(screen.isFinishing());
    }
}

package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J26: the co-op page opened from a push by video id stays open while its video is fetched. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class CooperativeViedoActivityTest {

    @Test
    public void opensByVideoIdWithItsTwoLists() {
        RecorderHost.prepare();
        // As AppPushActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperativeViedoActivity.class)
                .putExtra("videoid", "123");
        CooperativeViedoActivity screen = Robolectric.buildActivity(CooperativeViedoActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertNotNull(((android.support.v4.view.ViewPager) screen.findViewById(R.id.view_pager)).getAdapter());
    }
}

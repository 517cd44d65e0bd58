package tv.garvoza.gift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.VideoJobs;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import unnamed.GiftDao;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendGiftsViewTest {

    /** The gift panel lists the stored gifts and refuses a gift the wallet cannot pay for. */
    @Test
    public void giftAboveTheWalletIsNotSent() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftBean rose = new Gson().fromJson("{\"giftid\":3,\"name\":\"rose\",\"type\":1,\"goldcoin\":10}", GiftBean.class);
        GiftDao.getInstance(activity).insertAll(Collections.singletonList(rose));
        WalletBean.localWallet = 9;
        LiveBean live = new Gson().fromJson("{\"scid\":\"room\",\"memberid\":7}", LiveBean.class);

        SendGiftsView panel = new SendGiftsView(activity, live);
        assertTrue(panel.isReady());
        // shown in the room as its gift button opens it
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) panel.findViewById(R.id.gift_grid);
        VideoJobs.tap(grid.getChildAt(0));
        // a list picks the tapped item once the press has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        VideoJobs.tap(panel.findViewById(R.id.gift_send));

        assertEquals("金币不足", SocialScreens.latestToastText());
        assertEquals(9, WalletBean.localWallet);
    }
}

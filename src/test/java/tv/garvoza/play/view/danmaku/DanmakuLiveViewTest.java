package tv.garvoza.play.view.danmaku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.garvoza.play.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmakuLiveViewTest {

    private static FrameLayout message(Context context) {
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(R.id.message);
        text.setText("hi");
        view.addView(text);
        return view;
    }

    /** A view whose clock has run for 10 s: prepared, started from onDanmakuClear, then idle. */
    private static DanmakuLiveView runningView(Context context) {
        DanmakuLiveView view = new DanmakuLiveView(context);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return view;
    }

    /** At 10000 ms the first comment shows at 11500, the next 2100 ms after it, at 13600. */
    @Test
    public void spacesShowTimes() {
        Context context = RuntimeEnvironment.getApplication();
        DanmakuLiveView view = runningView(context);

        view.sendDanmaku(message(context));
        assertEquals(11500f, view.nextShowTime, 0f);
        view.sendDanmaku(message(context));
        assertEquals(13600f, view.nextShowTime, 0f);
    }

    /** Up to 51 comments may be outstanding; later ones are dropped without a show time. */
    @Test
    public void dropsBeyondMaxCount() {
        Context context = RuntimeEnvironment.getApplication();
        DanmakuLiveView view = runningView(context);

        for (int i = 0; i < 51; i++) {
            view.sendDanmaku(message(context));
        }
        float last = view.nextShowTime;
        view.sendDanmaku(message(context));
        assertEquals(last, view.nextShowTime, 0f);
        assertEquals(11500f + 50 * 2100f, last, 0f);
    }

    /** A comment is drawn with its own message. */
    @Test
    @SuppressWarnings("unchecked")
    public void showsTheMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DanmakuLiveView view = runningView(context);

        view.sendDanmaku(message(context));
        Field kept = DanmakuView.class.getDeclaredField("danmakus");
        kept.setAccessible(true);
        List<BaseDanmaku> shown = (List<BaseDanmaku>) kept.get(view);
        assertEquals("hi", shown.get(shown.size() - 1).text.toString());
    }
}

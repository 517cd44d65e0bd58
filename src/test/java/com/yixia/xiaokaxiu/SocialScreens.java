package com.yixia.xiaokaxiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/**
 * For the account and social screen tests: waits, as the main thread does, for a request that runs
 * on a background thread to hand its result back, and reads the last notice shown.
 */
public final class SocialScreens {

    private SocialScreens() {
    }

    /** Runs the main looper until done is true or twenty seconds have passed; returns done's last answer. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.call();
    }

    /**
     * The text of the last toast, for any test. The app keeps one toast (DarkToastUtil) across tests and,
     * after the first, shows each new text in its own view (toast_txt), so that view's text comes first.
     */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        View text = view == null ? null : view.findViewById(R.id.toast_txt);
        if (text instanceof TextView) {
            return ((TextView) text).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Whether a toast with this text was shown and still holds it, whatever came after it: a notice
     * of another screen (the live prepare screen's location failure) may follow the one a job shows.
     */
    public static boolean toastShown(String text) {
        return ShadowToast.showedToast(text) || ShadowToast.showedCustomToast(text, R.id.toast_txt);
    }
}

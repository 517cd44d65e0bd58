/*
 * Callbacks for an ad's display lifecycle: shown, closed, skipped, clicked through and finished.
 */
package unnamed;

public interface AdLifecycleListener {

    void onAdShow();

    void onAdClose();

    void onAdSkip();

    void onAdClickThrough();

    void onAdFinish();
}

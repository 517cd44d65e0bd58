/*
 * Callbacks for ad rendering: start, failure with original and mapped codes, shown, and closed.
 */
package unnamed;

public interface AdRenderListener extends LoadCallback {


    void onRenderStart();

    void onRenderFailed(int originalCode, String originalMessage,
                        String code, String msg);

    void onRenderShown();

    void onRenderClosed();

}

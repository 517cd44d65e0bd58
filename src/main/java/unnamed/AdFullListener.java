/*
 * Callbacks for starting, failing, showing and closing a full-screen ad display.
 */
package unnamed;

public interface AdFullListener extends LoadCallback {

    void onFullStart();

    void onFullFailed(int originalCode, String originalMessage,
                      String code, String msg);

    void onFullShown();

    void onFullClosed();

}

/*
 * Adds load-start and load-failure callbacks to the basic load callbacks.
 */
package unnamed;

public interface AdLoadListener extends LoadCallback {

    void onLoadStart();

    void onLoadFailed(int originalCode, String originalMessage,
                      String code, String msg);

}

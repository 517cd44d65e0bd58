/*
 * Callbacks for the start, failure and completion of an ad click.
 */
package unnamed;

public interface AdClickListener extends LoadCallback {
    void onClickStart();

    void onClickFailed(int originalCode, String originalMessage,
                       String code, String msg);

    void onClickDone();

}

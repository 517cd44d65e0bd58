package unnamed;

/**
 * Told when a gift animation starts and when the last queued one has finished.
 */
public interface GiftAnimaErrorListener {

    void onAnimaStart();

    void onAnimaFinished();
}

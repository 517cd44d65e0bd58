package unnamed;

/**
 * Callbacks for a gesture's start, its seek by a signed distance, and its stop.
 */
public interface PlayerControlListener {
    void onStart();
    void onSeek(int distance);
    void onStop();
}

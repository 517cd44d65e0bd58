package unnamed;

/**
 * A player's control bar; hide stops it following the playback.
 */
public interface MediaControllerView {

    void hide();
}

package unnamed;

/**
 * The controls shown over a playing video.
 */
public interface PlayerMediaController {

    void show();

    void hide();
}

/*
 * Declares playback calls an implementing player provides: start, pause, seek, state queries.
 */
package unnamed;

public interface MediaPlayerControl
{
    void    start();
    void    pause();
    void    seekTo(int pos);
    boolean  isPlaying();
    int     getBufferPercentage();
    int     getCurrentPosition();
    int     getDuration();
}

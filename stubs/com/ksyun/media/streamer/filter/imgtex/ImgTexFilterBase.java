/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves:
 * a filter on the camera images, with the listener told when the device cannot run it.
 */
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase {

    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }
}

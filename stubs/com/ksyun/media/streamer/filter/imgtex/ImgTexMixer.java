/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves:
 * the mixer of the preview images.
 */
package com.ksyun.media.streamer.filter.imgtex;

public class ImgTexMixer {

    public void setPreviewMirror(int index, boolean mirror) {
    }
}

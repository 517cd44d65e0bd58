/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves:
 * the built-in filters, chosen by number (0 is none); without a GL engine there is nothing to filter.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {

    public void setFilter(GLRender glRender, int filter) {
    }

    public void setOnErrorListener(ImgTexFilterBase.OnErrorListener listener) {
    }
}

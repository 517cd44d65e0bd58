/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves:
 * the GL thread that draws the preview and the filters.
 */
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}

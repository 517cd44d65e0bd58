/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves:
 * the receiver of its statistics log lines.
 */
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}

package kc;

import jc.BaseEvent;

/** Sent when the short-drama SDK has started (d true) or failed to (d false). */
public class VideoPlayEvent extends BaseEvent {
    public boolean d;

    public VideoPlayEvent(boolean started) {
        this.d = started;
    }
}

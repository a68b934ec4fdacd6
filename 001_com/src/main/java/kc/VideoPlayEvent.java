package kc;

import jc.BaseEvent;

/** Sent when the short-drama SDK has started (started true) or failed to (started false). */
public class VideoPlayEvent extends BaseEvent {
    public boolean started;

    public VideoPlayEvent(boolean started) {
        this.started = started;
    }
}

/*
 * Holds watch-history fields: episode and watchDuration as strings, playDuration as an int.
 * toString lists all five.
 */
package com.weltetor.app.common.net.bean;

public class HistoryRequestBean {
    public int id;
    public String typeId;
    public String episode;
    public int playDuration;
    public String watchDuration;

    @Override
    public String toString() {
        return "HistoryRequestBean{id=" + id + ", typeId=" + typeId + ", episode=" + episode
                + ", playDuration=" + playDuration + ", watchDuration=" + watchDuration + "}";
    }
}

/*
 * Holds one playable episode's ids, position and duration. copy() returns a separate instance, so
 * callers can change fields without touching the source.
 */
package com.weltetor.app.common.net.bean;

public class VideoDetailBack {
    public int id;
    public String typeId;
    public String name;
    public int thirdPlayId;
    public int totalEpisode;
    public int episodeIndex;
    public int duration;

    /**
     * Field-by-field copy; typeId and name share their String references with the source, and
     * Strings cannot change.
     */
    public VideoDetailBack copy() {
        VideoDetailBack c = new VideoDetailBack();
        c.id = id;
        c.typeId = typeId;
        c.name = name;
        c.thirdPlayId = thirdPlayId;
        c.totalEpisode = totalEpisode;
        c.episodeIndex = episodeIndex;
        c.duration = duration;
        return c;
    }
}

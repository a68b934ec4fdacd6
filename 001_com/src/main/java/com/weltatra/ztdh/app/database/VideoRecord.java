/*
 * Plain LitePal model with an int videoId and a long duration; extending LitePalSupport lets
 * LitePal persist each instance as a table row.
 */
package com.weltatra.ztdh.app.database;

import org.litepal.crud.LitePalSupport;

/**
 * 每部短剧（按穿山甲的 group id）最近一次的播放时长。
 */
public class VideoRecord extends LitePalSupport {
    private int videoId;
    private long duration;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

// Stand-in for the Pangle short-drama SDK's drama model (one DJXCatalog entry).
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    public int total;
    public String type;
    public String desc;
    public String coverImage;
    public int status;
    /** Length of each episode in seconds. */
    public int episodeLength;

    public DJXDrama(long id, String title, int total, String type, String desc, String coverImage, int status, int episodeLength) {
        this.id = id;
        this.title = title;
        this.total = total;
        this.type = type;
        this.desc = desc;
        this.coverImage = coverImage;
        this.status = status;
        this.episodeLength = episodeLength;
    }

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", total=" + total + "}";
    }
}

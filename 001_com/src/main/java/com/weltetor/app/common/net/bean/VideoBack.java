/*
 * Plain holder for a video's name, classify, description, cover and episode count.
 */
package com.weltetor.app.common.net.bean;

public class VideoBack {
    public String name;
    public String classify;
    public String desc;
    public String cover;
    public int totalEpisode;
}

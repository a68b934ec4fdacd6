/*
 * Plain holder for a video intro: name, classify, introduce text, cover and filings.
 */
package com.weltetor.app.common.net.bean;

public class VideoIntroduceBack {
    public String name;
    public String classify;
    public String introduce;
    public String cover;
    public String filings;
}

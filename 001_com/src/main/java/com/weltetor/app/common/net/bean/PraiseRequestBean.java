/*
 * Carries the fields of CollectRequestBean plus an episodeIndex.
 */
package com.weltetor.app.common.net.bean;

public class PraiseRequestBean {
    public int action;
    public int id;
    public String typeId;
    public int source;
    public int episodeIndex;
}

/*
 * Request body for movieDesc, carrying the movie id and its typeId.
 */
package com.weltetor.app.common.net.bean;

public class IntroduceBodyBean {
    public int id;
    public String typeId;
}

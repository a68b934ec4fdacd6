/*
 * One search hit with a private id and name; only id has a getter, and toString shows both.
 */
package com.weltetor.app.common.net.bean;

public class VideoSearch {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "VideoSearch{id=" + id + ", name=" + name + "}";
    }
}

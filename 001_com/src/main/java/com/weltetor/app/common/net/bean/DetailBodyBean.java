package com.weltetor.app.common.net.bean;

/** Body of videoDetail; source 1 means id is the content SDK's drama id, 0 the app's movie id. */
public class DetailBodyBean {
    public int id;
    public String typeId;
    public String userId;
    public int source;

    @Override
    public String toString() {
        return "DetailBodyBean{id=" + id + ", typeId=" + typeId + ", userId=" + userId + ", source=" + source + "}";
    }
}

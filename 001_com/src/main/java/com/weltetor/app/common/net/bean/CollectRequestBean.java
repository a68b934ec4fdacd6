/*
 * Holds the fields of a collect request. Setters exist for action, id and typeId, while source
 * stays 0 unless it is assigned directly.
 */
package com.weltetor.app.common.net.bean;

public class CollectRequestBean {
    public int action;
    public int id;
    public String typeId;
    public int source;

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return "CollectRequestBean{action=" + action + ", id=" + id + ", typeId=" + typeId + ", source=" + source + "}";
    }
}

/*
 * A category entry with id and name; toString prints both fields.
 */
package com.weltetor.app.common.net.bean;

public class CheckTypeBack {
    public String id;
    public String name;

    @Override
    public String toString() {
        return "CheckTypeBack{id=" + id + ", name=" + name + "}";
    }
}

package com.weltetor.sdk.bean;

/** Page kinds of the benefits SDK, with the core's placement names. */
public enum WelteTorViewType {
    HOME("home"),
    MALL_HOME("mall_home"),
    STORE("store");

    public final String value;

    WelteTorViewType(String value) {
        this.value = value;
    }
}

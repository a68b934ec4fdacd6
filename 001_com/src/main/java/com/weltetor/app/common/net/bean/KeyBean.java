package com.weltetor.app.common.net.bean;

/** Request body that carries only the encrypted JSON (AppUtil.encrypt). */
public class KeyBean {
    public String key;
}

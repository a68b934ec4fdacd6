/*
 * Data of the platformInfo response, holding shareUrl and shareImg as strings.
 */
package com.weltetor.app.common.net.bean;

public class PlatFormBack {
    public String shareUrl;
    public String shareImg;
}

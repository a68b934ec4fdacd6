/*
 * Plain holder for a welfare on/off switch and its image.
 */
package com.weltetor.app.common.net.bean;

public class SwitchConfig {
    public boolean welfareEnabled;
    public String welfareImg;
}

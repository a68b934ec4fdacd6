/*
 * Data of totalPraise: the isPraise and isCollect flags plus the total, collectNum and shareNum
 * counts.
 */
package com.weltetor.app.common.net.bean;

public class PraiseBack {
    public boolean isPraise;
    public boolean isCollect;
    public long total;
    public long collectNum;
    public long shareNum;
}

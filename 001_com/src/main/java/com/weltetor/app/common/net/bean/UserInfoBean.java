/*
 * Public-field holder for a user's profile, VIP flag, coin count and money, with money kept as a
 * string.
 */
package com.weltetor.app.common.net.bean;

/** The signed-in user; userType 0 is a guest. */
public class UserInfoBean {
    public long id;
    public String nickName;
    public String avatarUrl;
    public String phone;
    public int userType;
    public boolean vip;
    public long coin;
    public String money;

    @Override
    public String toString() {
        // avatarUrl and phone are left out of the printed form.
        return "UserInfoBean{id=" + id + ", nickName=" + nickName + ", userType=" + userType + ", vip=" + vip
                + ", coin=" + coin + ", money=" + money + "}";
    }
}

/*
 * Plain holder for one reward's figures: ad type, final points, third-party raw points, expected
 * points, pass-through extra and a registerCallback string. It has public fields with matching
 * accessors and no validation or defaults.
 */
package com.weltetor.sdk.common.bean;

public class AdPointsInfo {

    /**
     * Sets every field except registerCallback, which stays null until setRegisterCallback is
     * called.
     */
    public AdPointsInfo(int adType, String points, String rawPoints, String propose, String extra) {
        this.adType = adType;
        this.points = points;
        this.rawPoints = rawPoints;
        this.propose = propose;
        this.extra = extra;
    }

    /**
     * Leaves all strings null and adType 0.
     */
    public AdPointsInfo() {
    }

    public String registerCallback;
    public String getRegisterCallback() {
        return registerCallback;
    }

    public void setRegisterCallback(String registerCallback) {
        this.registerCallback = registerCallback;
    }

    public int adType;

    //最终按照此积分
    public String points;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    //此次激励积分
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    //此次原始积分(三方返回)
    public String rawPoints;

    public String getRawPoints() {
        return rawPoints;
    }

    public void setRawPoints(String rawPoints) {
        this.rawPoints = rawPoints;
    }

    //期望奖励积分
    public String propose;

    public String getPropose() {
        return propose;
    }

    public void setPropose(String propose) {
        this.propose = propose;
    }

    //额外透传信息
    public String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // registerCallback is not part of this text.
        return "AdPointsInfo{" +
                "adType=" + adType +
                ", points='" + points + '\'' +
                ", rawPoints='" + rawPoints + '\'' +
                ", propose='" + propose + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}

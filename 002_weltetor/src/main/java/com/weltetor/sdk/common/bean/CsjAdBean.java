/*
 * Mutable holder for the metadata of one ad slot and bid. Each property is a private field with a
 * plain getter and setter and no logic, so nothing is checked, converted or defaulted on the way
 * in or out.
 */
package com.weltetor.sdk.common.bean;

/**
 * A new instance has every field null; values appear only through the setters.
 */
public class CsjAdBean {
    private String sdkName;
    private String customSdkName;
    private String slotId;
    /**
     * Boxed Double, so an unset ecpm is null, and assigning getEcpm() to a primitive double then
     * throws NullPointerException.
     */
    private Double ecpm;
    private String reqBiddingType;
    /**
     * Stored beside the success fields with nothing here keeping them consistent; a bean can hold
     * both at once.
     */
    private String errorMsg;
    private String requestId;
    private String ritType;
    private String abTestId;
    private String scenarioId;
    private String segmentId;
    private String channel;
    private String subChannel;
    /**
     * Like every String here, stored exactly as given, so null and an empty string stay distinct.
     */
    private String customData;

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getCustomSdkName() {
        return customSdkName;
    }

    public void setCustomSdkName(String customSdkName) {
        this.customSdkName = customSdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public Double getEcpm() {
        return ecpm;
    }

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public String getReqBiddingType() {
        return reqBiddingType;
    }

    public void setReqBiddingType(String reqBiddingType) {
        this.reqBiddingType = reqBiddingType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRitType() {
        return ritType;
    }

    public void setRitType(String ritType) {
        this.ritType = ritType;
    }

    public String getAbTestId() {
        return abTestId;
    }

    public void setAbTestId(String abTestId) {
        this.abTestId = abTestId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}

/*
 * Holds ten payment settings as plain strings. They are filled either through the all-argument
 * constructor, or through the no-argument constructor followed by the setters, and read back
 * through the getters. No value is checked, trimmed or defaulted, so any field never set stays
 * null and is returned as null.
 */
package com.jaltavio.sjy.constants;

public class PayParam {
    private String payHost;
    private String appId;
    private String signNo;
    private String merchantName;
    private String customerCode;
    private String notifyUrl;
    private String redirectUrl;
    private String businessType;
    private String originalId;
    /**
     * Typed as a String, not a boolean, so callers read its text rather than test it as a flag.
     */
    private String noCreditCards;



    /**
     * Creates an instance with every field null, to be filled one setter at a time.
     */
    public PayParam(){}

    /**
     * Parameters follow the same order as the field declarations. Because all ten are Strings, two
     * swapped arguments still compile and only show up as wrong values read back later.
     */
    public PayParam(String payHost,
                    String appId,
                    String signNo,
                    String merchantName,
                    String customerCode,
                    String notifyUrl,
                    String redirectUrl,
                    String businessType,
                    String originalId,
                    String noCreditCards){
        this.payHost = payHost;
        this.appId = appId;
        this.signNo = signNo;
        this.merchantName = merchantName;
        this.customerCode = customerCode;
        this.notifyUrl = notifyUrl;
        this.redirectUrl = redirectUrl;
        this.businessType = businessType;
        this.originalId = originalId;
        this.noCreditCards = noCreditCards;
    }

    public void setNoCreditCards(String noCreditCards) {
        this.noCreditCards = noCreditCards;
    }

    public String getNoCreditCards() {
        return noCreditCards;
    }

    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getPayHost() {
        return payHost;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignNo() {
        return signNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getOriginalId() {
        return originalId;
    }
}

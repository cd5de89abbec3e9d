/*
 * Holds the order data for one mini-program launch. EplPay fills it through setters before the
 * payment request, then writes orderToken, orderNo and outTradeNo straight into the public fields
 * when the response arrives. startWxApp reads the public fields and getters to build the launch
 * path, so every field it reads must be set by then.
 */
package com.jaltavio.sjy.eplpay;

public class MinOrderInfo {
    public String orderNo;
    public String orderName;
    /**
     * Kept as text; startWxApp parses it with Double.valueOf and divides by 100, so it must hold a
     * number, for example "1250" giving 12.5.
     */
    public String orderMoney;
    public String customerCode;
    /**
     * Comes from the payment response, not from the PayOrder.
     */
    public String orderToken;
    public String appId;
    /**
     * Used as the WeChat userName that selects which mini program opens.
     */
    public String originalId;
    public String outTradeNo;
    public String merchantName;
    private int miniProgramType;
    private String channelId;
    private String token;

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}

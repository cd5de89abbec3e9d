/*
 * Carries one order's data into EplPay: ids, amount and quantity as strings, plus the PayParam
 * with merchant and endpoint settings.
 */
package com.jaltavio.sjy.eplpay;

import com.jaltavio.sjy.constants.PayParam;

public class PayOrder {
    private String buyerId;
    /**
     * Used as both outTradeNo and nonceStr in the payment request.
     */
    private String payOrderId;
    /**
     * Sent as text both as the request's payAmount and as the amount of the single goods entry.
     */
    private String payAmount;
    private String channelId;
    private String payChl;
    /**
     * EplPay copies this into the mini-program info, then overwrites it with the PayParam's
     * originalId.
     */
    private String originalId;
    /**
     * Both payment methods in EplPay call getPayParam() without a null check, so this must be set
     * before either is called.
     */
    private PayParam payParam;
    private String orderId;// 订单号
    private String buyNum;//购买数量

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPayChl(String payChl) {
        this.payChl = payChl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPayChl() {
        return payChl;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }
    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getPayAmount() {
        return payAmount;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderId() {
        return orderId;
    }

    public String getBuyNum() {
        return buyNum;
    }



}

/*
 * Read-only holder of four strings from the gateway reply. With no setters, its fields can only be
 * filled by reflection, as a JSON converter does.
 */
package com.jaltavio.sjy.eplpay;

/**
 * The gateway's answer to a unified (mini program) payment.
 */
public class CashierBean {
    private String returnCode;
    private String returnMsg;
    private String orderToken;
    private String outTradeNo;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}

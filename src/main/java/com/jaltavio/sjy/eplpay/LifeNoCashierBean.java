package com.jaltavio.sjy.eplpay;

/**
 * The gateway's answer to an Alipay life-number (JSAPI) payment.
 */
public class LifeNoCashierBean {
    private String returnCode;
    private String returnMsg;
}

package com.jaltavio.sjy.eplpay;

/**
 * The gateway's answer to a native (QR code) payment: codeUrl is the page that shows the code.
 */
public class NativeCashierBean {
    private String returnCode;
    private String returnMsg;
    private String codeUrl;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}

package com.jaltavio.sjy.constants;

/**
 * 支付渠道: the payChl codes that orders and pages name.
 */
public enum PayChl {
    EPLINK("EPLINK"),
    ALLINPAY("ALLINPAY");

    private final String id;

    PayChl(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

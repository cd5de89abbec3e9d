package com.jaltavio.sjy.constants;

/**
 * 竞猜项结算状态: the server's status code of a bet item not yet settled.
 */
public enum GroupItemStatus {
    NO_RESULT("0");

    private final String id;

    GroupItemStatus(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

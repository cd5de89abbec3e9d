package com.jaltavio.sjy.constants;

/**
 * 盘口状态: the server's oddsStatus code of a bet item open for betting.
 */
public enum OddsStatus {
    OPEN("1");

    private final String id;

    OddsStatus(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

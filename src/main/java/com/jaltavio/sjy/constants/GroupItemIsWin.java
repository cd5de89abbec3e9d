package com.jaltavio.sjy.constants;

/**
 * 竞猜项结果: the server's isWin code of a won bet item.
 */
public enum GroupItemIsWin {
    WIN("1");

    private final String id;

    GroupItemIsWin(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

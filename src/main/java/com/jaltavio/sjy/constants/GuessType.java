package com.jaltavio.sjy.constants;

/**
 * 竞猜类型: the guessType codes the server takes for an order.
 */
public enum GuessType {
    DIRECT("1");

    private final String id;

    GuessType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

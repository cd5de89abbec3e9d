/*
 * Maps the server's series status strings "0", "1" and "2" to constants, each with a Chinese label
 * for display.
 */
package com.jaltavio.sjy.constants;

/**
 * 赛事状态: the server's status codes for a series.
 */
public enum SeriesStatus {
    NOT_START("0", "未开始"),
    DOING("1", "正在进行"),
    OVER("2", "已结束");

    private final String id;
    private final String name;

    SeriesStatus(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

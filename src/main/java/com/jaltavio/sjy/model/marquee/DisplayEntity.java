package com.jaltavio.sjy.model.marquee;

/**
 * One text the marquee shows.
 */
public class DisplayEntity {
    private final String text;

    public DisplayEntity(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

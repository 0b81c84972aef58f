package com.alnotec.app;

/**
 * A notice from the shop.
 */
public class Notification {
    /**
     * Notifications shows the title, then the text on the next line, both as the server sent them.
     */
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}

/*
 * Holds a message's id, title and body with getters only; no constructor or setter here fills
 * them.
 */
package com.fenmenix.mode;

/**
 * A message shown once at start.
 */
public class BootMessage {

    private long id;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

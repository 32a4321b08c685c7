/*
 * Holds the raw reply text without parsing it; KeyMapFetcher builds one only for HTTP 200 replies.
 */
package com.brisato.lib.utils;

/**
 * A server reply: its body text.
 */
public class ServerResponse {
    private String content;

    public ServerResponse(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }
}

/*
 * Lets one object accept both listener kinds; KeyMapFetcher implements it and ignores duplicate
 * registrations.
 */
package com.brisato.lib.utils;

/**
 * Something that download and response listeners can be added to.
 */
public interface ListenerRegistry {
    void addListener(DownloadListener listener);

    void addListener(ResponseListener listener);
}

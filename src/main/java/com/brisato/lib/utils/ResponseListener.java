/*
 * Callback for a server request; KeyMapFetcher calls it on its handler's thread, always with
 * requestType 11.
 */
package com.brisato.lib.utils;

/**
 * Told about a server request of KeyMapFetcher: status 0 with the reply, -1 when it failed.
 */
public interface ResponseListener {
    void onServerResponse(int requestType, String message, int status, ServerResponse response);
}

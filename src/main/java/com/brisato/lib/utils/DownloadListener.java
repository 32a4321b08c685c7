/*
 * Callback for a download; KeyMapFetcher calls it on its handler's thread, always with requestType
 * 10.
 */
package com.brisato.lib.utils;

/**
 * Told about a file download of KeyMapFetcher: 101 started, 103 done (result holds the file),
 * -2 or -3 failed.
 */
public interface DownloadListener {
    void onDownloadResult(int requestType, int status, DownloadResult result);
}

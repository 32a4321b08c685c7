/*
 * Carries the temporary file's absolute path from KeyMapFetcher.tryRequest to the download
 * listeners.
 */
package com.brisato.lib.utils;

/**
 * A finished download: the path of the file it was written to.
 */
public class DownloadResult {
    public String filePath;

    public DownloadResult(String filePath) {
        this.filePath = filePath;
    }
}

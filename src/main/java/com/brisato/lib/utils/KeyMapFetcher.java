/*
 * Checks for and fetches the controller key map over HTTP. Both public calls resolve the server
 * base from meta-data each time they run and do the blocking work on a new Thread. Every outcome
 * goes through postResponse or postDownload, which run on mHandler's thread and notify a snapshot
 * of the registered listeners. Each listener list is guarded by its own lock, so adds and removes
 * never race the snapshot taken in the posted runnable.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.brisato.lib.controller.GlobalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the key map server named by the application meta-data BRISATO_KEYMAP_SERVER:
 * request() asks GET /keymap/time for {"controllerKeyMapTime": N}, tryRequest() downloads
 * GET /keymap/file to a temporary file in the cache folder. HTTP runs on a background thread and
 * every result is posted on the handler to the listeners.
 */
public class KeyMapFetcher implements ListenerRegistry {
    /**
     * Request type passed to every DownloadListener call; REQUEST_TIME below is passed to every
     * ResponseListener call.
     */
    public static final int REQUEST_DOWNLOAD = 10;
    public static final int REQUEST_TIME = 11;
    private static final String META_SERVER = "BRISATO_KEYMAP_SERVER";

    /**
     * Every listener callback runs on this handler's thread, whatever thread produced the result.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Raw lists holding DownloadListener and ResponseListener objects respectively; each list also
     * serves as its own lock.
     */
    private List downloadListeners = new ArrayList();
    private List responseListeners = new ArrayList();

    private KeyMapFetcher(Handler handler, Context context) {
        this.mHandler = handler;
        this.mContext = context;
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static KeyMapFetcher create(Handler handler, Context context) {
        return new KeyMapFetcher(handler, context);
    }

    /**
     * Used by tryRequest. getActiveNetworkInfo returns null when no network is active, and that
     * counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the server for its key map time (request type 11), stamping last_check_keymap_time in
     * the "brisato_sdk" prefs. Listeners get status 0 with the reply, or -1.
     */
    public void request() {
        // Read on the calling thread before the worker starts, because the worker only needs the
        // resulting string.
        final String server = getServer();
        // The check time is stored before the request is sent, so it is recorded even when the
        // request fails. The value is in epoch milliseconds, and PrefsStore commits it on this
        // thread.
        new PrefsStore(this.mContext, "brisato_sdk").putLong("last_check_keymap_time", System.currentTimeMillis());
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both timeouts are 15 seconds (see open); a timeout surfaces as an
                    // IOException and becomes status -1.
                    HttpURLConnection conn = open(server + "/keymap/time");
                    try {
                        int code = conn.getResponseCode();
                        if (code == 200) {
                            // The whole body is read as UTF-8 text and wrapped as is; the JSON is
                            // not parsed here.
                            postResponse("OK", 0, new ServerResponse(readText(conn.getInputStream())));
                        } else {
                            // Any code other than 200, including redirects and 204, is a failure
                            // with a message such as "HTTP 404" and a null response.
                            postResponse("HTTP " + code, -1, null);
                        }
                    } finally {
                        // Runs whether the body was read or a failure was posted, so the
                        // connection is released on every path that opened it.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    // Failures to connect or read report the exception text as the message, with
                    // status -1 and no response.
                    postResponse(e.toString(), -1, null);
                }
            }
        }.start();
    }

    /**
     * Downloads the key map file (request type 10): 101 when it starts, 103 when the file is
     * written, -2 when the server refuses it, -3 when the transfer fails. Returns false, posting
     * nothing, when no server is set, the device is offline or no temporary file can be made.
     */
    public boolean tryRequest() {
        final String server = getServer();
        // Checked before anything is posted, so a false return means listeners hear nothing for
        // this call.
        if (server == null || !isOnline(this.mContext)) {
            return false;
        }
        final File temp;
        try {
            // Each call gets a unique file in the cache folder, so overlapping downloads never
            // write the same file; it exists, empty, from this point on.
            temp = File.createTempFile("keymap", ".tmp", this.mContext.getCacheDir());
        } catch (IOException e) {
            GlobalLog.e("CANNOT CREATE KEYMAP DOWNLOAD FILE: " + e);
            return false;
        }
        final DownloadResult result = new DownloadResult(temp.getAbsolutePath());
        // Posted from the calling thread before the worker starts. The handler runs posts in
        // order, so 101 always reaches listeners ahead of 103, -2 or -3 for the same result
        // object.
        postDownload(101, result);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(server + "/keymap/file");
                    try {
                        // Any code but 200, including 206 and redirects, deletes the still-empty
                        // file and reports -2; result then names a path that no longer exists.
                        if (conn.getResponseCode() != 200) {
                            temp.delete();
                            postDownload(-2, result);
                            return;
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            // Copies in 8 KB chunks; a read that returns -1 marks the end of the
                            // body.
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            // out is closed before in so the file is fully written; both are
                            // closed even when a write fails.
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Posted only after the file is closed and the connection dropped, so the file
                    // is complete when listeners open it.
                    postDownload(103, result);
                } catch (IOException e) {
                    // A failure while connecting, copying or closing deletes the partial file
                    // before -3 is posted.
                    temp.delete();
                    postDownload(-3, result);
                }
            }
        }.start();
        // true only means the download has started; the outcome arrives through the listeners.
        return true;
    }

    @Override
    public void addListener(DownloadListener listener) {
        synchronized (this.downloadListeners) {
            // Registering the same listener twice has no effect, because contains compares with
            // equals.
            if (!this.downloadListeners.contains(listener)) {
                this.downloadListeners.add(listener);
            }
        }
    }

    @Override
    public void addListener(ResponseListener listener) {
        synchronized (this.responseListeners) {
            if (!this.responseListeners.contains(listener)) {
                this.responseListeners.add(listener);
            }
        }
    }

    public void removeListener(DownloadListener listener) {
        synchronized (this.downloadListeners) {
            this.downloadListeners.remove(listener);
        }
    }

    public void removeListener(ResponseListener listener) {
        synchronized (this.responseListeners) {
            this.responseListeners.remove(listener);
        }
    }

    private void postDownload(final int status, final DownloadResult result) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] listeners;
                // The list is copied under the lock and the listeners are called outside it, so a
                // listener can add or remove listeners during its callback without a concurrent
                // modification error.
                synchronized (downloadListeners) {
                    listeners = downloadListeners.toArray();
                }
                // Listeners are called in registration order.
                for (int i = 0; i < listeners.length; i++) {
                    ((DownloadListener) listeners[i]).onDownloadResult(REQUEST_DOWNLOAD, status, result);
                }
            }
        });
    }

    private void postResponse(final String message, final int status, final ServerResponse response) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] listeners;
                synchronized (responseListeners) {
                    listeners = responseListeners.toArray();
                }
                for (int i = 0; i < listeners.length; i++) {
                    ((ResponseListener) listeners[i]).onServerResponse(REQUEST_TIME, message, status, response);
                }
            }
        });
    }

    /**
     * Returns null when the meta-data bundle or the key is absent; the value is read fresh on
     * every call.
     */
    private String getServer() {
        try {
            ApplicationInfo info = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_SERVER);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15000 ms for connecting and the same for each read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Bytes are decoded only once the whole body is in memory, so a multi-byte UTF-8 character
        // split across two buffer reads stays intact.
        return out.toString("UTF-8");
    }
}

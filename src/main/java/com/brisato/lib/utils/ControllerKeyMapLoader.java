/*
 * Keeps an in-memory list of controller devices read from a key-map XML file. The file is
 * downloaded when it is missing, 20000 bytes or smaller, or older than the server's copy.
 * loadKeyMap starts a LoadThread that parses the local file by passing this loader to
 * KeyMapParser. When no usable file exists, the thread asks the fetcher for a download instead.
 * The fetcher reports the server's key-map time to onServerResponse and download progress to
 * onDownloadResult, and a finished download is moved into place and reparsed with
 * loadKeyMap(true). The loader is a process-wide singleton, and LoadCallback.onLoaded is posted to
 * the given Handler after each finished parse.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brisato.lib.ControllerDevice;
import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.KeyMapFileUtil;
import com.brisato.lib.controller.KeyMapParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControllerKeyMapLoader implements DownloadListener, ResponseListener {
    private static ControllerKeyMapLoader instance;
    /**
     * Holds ControllerDevice objects and doubles as the lock for setDeviceList and the copy in
     * findDeviceByName; exit clears it.
     */
    private List deviceList = new ArrayList();
    private KeyMapFetcher fetcher;
    private PrefsStore prefs;

    private LoadCallback listener;
    private Context mContext;
    private Handler mHandler;

    /**
     * time and version are set through setTime and setVersion and are read only for the completion
     * log message.
     */
    private long time;
    private int version;

    /**
     * downloading and lastRequestTime throttle download requests together. A set flag blocks new
     * requests until a download result clears it or it goes stale: after 10 minutes in LoadThread,
     * 1 minute in onServerResponse.
     */
    private boolean downloading = false;
    private long lastRequestTime = 0;
    /**
     * The current parse thread. LoadThread clears it when it finishes with its loading flag still
     * set.
     */
    private LoadThread loadThread = null;

    final class LoadThread extends Thread {
        private ControllerKeyMapLoader owner;
        /**
         * loadKeyMap sets this to false when a newer thread replaces this one; the old thread then
         * neither posts onLoaded nor clears loadThread.
         */
        public boolean loading = false;

        LoadThread() {
            this.owner = ControllerKeyMapLoader.this;
        }

        @Override
        public void run() {
            if (this.owner.mContext != null) {
                this.loading = true;
                try {
                    FileInputStream inputStream = null;
                    String dir = KeyMapFileUtil.getKeyMapDir(this.owner.mContext);
                    if (dir != null) {
                        // keyMapFileName is appended without a separator, so getKeyMapDir must
                        // return a path that already ends in one.
                        File file = new File(dir + KeyMapFileUtil.keyMapFileName);
                        if (file.exists()) {
                            // a key map file of 20000 bytes or less is treated as broken
                            if (!file.isDirectory() && file.length() > 20000) {
                                KeyMapFileUtil.prepareFile(file.getParentFile());
                                KeyMapFileUtil.prepareFile(file);
                                inputStream = new FileInputStream(file);
                            } else {
                                // A too-small file, or a directory at that path, is deleted so
                                // that the download below can take its place.
                                file.delete();
                                inputStream = null;
                            }
                        }
                    }

                    if (inputStream != null) {
                        KeyMapParser.parseXMLtoControllerKeyMap(inputStream, this.owner);
                    } else {
                        // With no usable file, the thread requests a download and returns without
                        // calling onLoaded; the download result later triggers loadKeyMap(true).
                        if (this.owner.fetcher != null) {
                            this.owner.fetcher.addListener((DownloadListener) this.owner);
                            this.owner.fetcher.addListener((ResponseListener) this.owner);
                            // 600000 ms is 10 minutes. Example: last request at t and now t+700000
                            // gives 700000 > 600000, so the downloading flag is reset and a new
                            // request goes out.
                            if (System.currentTimeMillis() - this.owner.lastRequestTime > 600000) {
                                this.owner.downloading = false;
                            }
                            if (!this.owner.downloading) {
                                this.owner.lastRequestTime = System.currentTimeMillis();
                                this.owner.fetcher.tryRequest();
                                return;
                            }
                        }
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also reached after an IOException from the parse, so listeners still get
                // onLoaded with whatever list is present.
                if (this.owner.deviceList != null) {
                    GlobalLog.d("LOAD CONTROLLER MAP COMPLETE: " + " devicelist: " + this.owner.deviceList.size() + " time: " + this.owner.time + " ver: " + this.owner.version);
                } else {
                    GlobalLog.d("LOAD CONTROLLER MAP FAILED");
                }
                if (this.loading) {
                    this.loading = false;
                    if (this.owner.mHandler != null) {
                        this.owner.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadThread.this.owner.listener != null) {
                                    LoadThread.this.owner.listener.onLoaded();
                                }
                            }
                        });
                    }
                    // Clearing the field records that no load is running.
                    this.owner.loadThread = null;
                }
            }
        }
    }

    public interface LoadCallback {
        /**
         * Runs on the handler's thread after a parse, or directly on the caller's thread when
         * loadKeyMap finds devices already loaded.
         */
        void onLoaded();
    }

    private ControllerKeyMapLoader(Context context, Handler handler) {
        init(context, handler);
    }

    /**
     * Each call reruns init, so the latest non-null context and handler win and a fresh fetcher
     * replaces the old one.
     */
    public static synchronized ControllerKeyMapLoader getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ControllerKeyMapLoader(context, handler);
        }
        instance.init(context, handler);
        return instance;
    }

    /**
     * A null context leaves every field as it was, including a missing prefs and fetcher on first
     * creation.
     */
    private void init(Context context, Handler handler) {
        if (context != null) {
            this.mContext = context;
            this.mHandler = handler;
            this.fetcher = KeyMapFetcher.create(this.mHandler, this.mContext);
            this.fetcher.addListener((DownloadListener) this);
            this.fetcher.addListener((ResponseListener) this);
            // These preferences hold last_check_keymap_time and check_keymap_time, the two
            // timestamps that throttle network checks.
            this.prefs = new PrefsStore(this.mContext, "brisato_sdk");
        }
    }

    /**
     * Checks existence only; LoadThread also rejects files of 20000 bytes or less.
     */
    public static boolean hasKeyMapFile(Context context) {
        return new File(KeyMapFileUtil.getKeyMapDir(context) + KeyMapFileUtil.keyMapFileName).exists();
    }

    /**
     * forceReload skips the busy check, the network check and the cached-list shortcut, and always
     * starts a new parse thread.
     */
    public void loadKeyMap(boolean forceReload) {
        if (!forceReload) {
            // A live thread still marked loading means a load is in progress, so no second thread
            // starts.
            if (loadThread != null && loadThread.loading && loadThread.isAlive()) {
                GlobalLog.d("LOADING CONTROLLER EXIST");
                return;
            }
            // Needs prefs, which exists only after init ran with a non-null context.
            long time = this.prefs.getLong("last_check_keymap_time");
            // A network check happens only while online, and only when no key-map file exists or
            // last_check_keymap_time is more than 30 minutes (1800000 ms) old.
            if ((!hasKeyMapFile(this.mContext) || (this.prefs != null && System.currentTimeMillis() - time > 1800000)) && this.mContext != null && KeyMapFetcher.isOnline(this.mContext)) {
                this.fetcher = KeyMapFetcher.create(this.mHandler, this.mContext);
                GlobalLog.d("check key map from net");
                // check_keymap_time, set on each time response, allows one request per 3 minutes
                // (180000 ms). Example: a check 100000 ms ago skips the request.
                if (this.prefs == null || System.currentTimeMillis() - this.prefs.getLong("check_keymap_time") >= 180000) {
                    if (this.fetcher != null) {
                        this.fetcher.addListener((DownloadListener) this);
                        this.fetcher.addListener((ResponseListener) this);
                        this.fetcher.request();
                    }
                }
            }
            // With devices already loaded, the listener is told at once and no thread starts; a
            // network request from above may still have been sent.
            if (this.deviceList != null && this.deviceList.size() > 0 && !forceReload) {
                GlobalLog.d("DEVICE LIST IS NOT EMPTY, NO NEED LOADING AGAIN");
                if (this.listener != null) {
                    this.listener.onLoaded();
                    return;
                }
                return;
            }
        }
        // Marks any older thread as superseded so it will not post onLoaded or clear loadThread.
        if (this.loadThread != null) {
            this.loadThread.loading = false;
        }
        this.loadThread = new LoadThread();
        this.loadThread.start();
    }

    @Override
    public void onDownloadResult(int requestType, int status, DownloadResult result) {
        // Only download-type results are handled: status 103 finishes, -2 and -3 fail, and 101
        // marks a download in progress.
        if (result != null && this.mContext != null && requestType == KeyMapFetcher.REQUEST_DOWNLOAD) {
            if (status == 103) {
                this.downloading = false;
                File file = new File(result.filePath);
                if (file.exists()) {
                    String dir = KeyMapFileUtil.getKeyMapDir(this.mContext);
                    File keyMapFile = new File(dir + KeyMapFileUtil.keyMapFileName);
                    KeyMapFileUtil.prepareFile(keyMapFile.getParentFile());
                    KeyMapFileUtil.prepareFile(keyMapFile);
                    // The downloaded file is renamed onto the key-map path; if the rename fails,
                    // the old file stays and no reload happens.
                    if (file.renameTo(keyMapFile)) {
                        // forceReload bypasses the cached-list shortcut, so the new file is parsed
                        // even when devices are already loaded.
                        loadKeyMap(true);
                    }
                }
            } else if (status == -2 || status == -3) {
                this.downloading = false;
                GlobalLog.e("DOWNLOAD CONTROLLER KEYMAP FILE FAILED");
            } else if (status == 101) {
                this.downloading = true;
            }
        }
    }

    @Override
    public void onServerResponse(int requestType, String message, final int status, final ServerResponse response) {
        // Only time-check responses matter. Status 0 carries JSON with controllerKeyMapTime, and
        // -1 still records the check time, so the 3-minute throttle also applies after failures.
        if (requestType == KeyMapFetcher.REQUEST_TIME) {
            if (status == 0) {
                if (response == null || response.getContent() == null || this.mContext == null) {
                    return;
                }
                if (this.prefs != null) {
                    this.prefs.putLong("check_keymap_time", System.currentTimeMillis());
                }
                final String json = response.getContent();
                if (json != null && this.mHandler != null) {
                    final ControllerKeyMapLoader loader = this;
                    // The comparison, the local file read and any download request all run on the
                    // handler's thread.
                    this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // serverTime stays -1 when the field is absent or the JSON is
                            // malformed, and fileTime stays 0 when there is no file; since -1 <=
                            // 0, neither case downloads.
                            long serverTime = -1;
                            try {
                                JSONObject object = new JSONObject(json);
                                if (!object.isNull("controllerKeyMapTime")) {
                                    serverTime = object.getLong("controllerKeyMapTime");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            long fileTime = 0;
                            try {
                                String dir = KeyMapFileUtil.getKeyMapDir(loader.mContext);
                                if (dir != null) {
                                    File file = new File(dir + KeyMapFileUtil.keyMapFileName);
                                    if (file.exists()) {
                                        fileTime = KeyMapParser.getControllerKeyMapTime(new FileInputStream(file));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A download happens only when the server time is strictly newer.
                            // Example: server 200 and file 150 download; equal times do not.
                            if (serverTime <= fileTime || loader.fetcher == null) {
                                GlobalLog.d("NO UPDATE CONTROLLER KEYMAP TIME: " + serverTime);
                                return;
                            }
                            GlobalLog.d("DOWNLOAD CONTRONLLER KEYMAP FILE: " + "File time: " + fileTime + " Server time: " + serverTime);
                            // Here a downloading flag goes stale after 1 minute (60000 ms),
                            // shorter than the 10 minutes LoadThread uses.
                            if (System.currentTimeMillis() - loader.lastRequestTime > 60000) {
                                loader.downloading = false;
                            }
                            if (!loader.downloading) {
                                loader.lastRequestTime = System.currentTimeMillis();
                                if (!loader.fetcher.tryRequest()) {
                                    loader.downloading = false;
                                }
                            }
                        }
                    });
                }
            } else if (status == -1 && this.prefs != null) {
                this.prefs.putLong("check_keymap_time", System.currentTimeMillis());
            }
        }
    }

    public void setListener(LoadCallback callback) {
        this.listener = callback;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A null or empty list keeps the current devices; otherwise the contents are replaced while
     * holding the list's lock.
     */
    public void setDeviceList(List list) {
        synchronized (this.deviceList) {
            if (list != null) {
                if (list.size() > 0) {
                    this.deviceList.clear();
                    this.deviceList.addAll(list);
                }
            }
        }
    }

    /**
     * Drops the singleton, so a later getInstance builds a fresh loader.
     */
    public void exit() {
        this.mContext = null;
        this.fetcher.removeListener((DownloadListener) this);
        this.fetcher.removeListener((ResponseListener) this);
        this.fetcher = null;
        this.deviceList.clear();
        instance = null;
    }

    /**
     * Iterates a copy, taken under the list's lock, so setDeviceList may change the list meanwhile.
     * Matches only driver type 4 with names equal after trimming both sides. name must not be null.
     * Returns null when nothing matches.
     */
    public synchronized ControllerDevice findDeviceByName(String name) {
        ControllerDevice device;
        List devices = new ArrayList();
        synchronized (this.deviceList) {
            devices.addAll(this.deviceList);
        }
        Iterator it = devices.iterator();
        while (true) {
            if (!it.hasNext()) {
                device = null;
                break;
            }
            device = (ControllerDevice) it.next();
            if (device.getDeviceName() != null && device.getDriverType() == 4 && TextUtils.equals(device.getDeviceName().trim(), name.trim())) {
                break;
            }
        }
        return device;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

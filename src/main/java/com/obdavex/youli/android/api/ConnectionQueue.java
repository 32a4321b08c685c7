/*
 * Builds the data-centre request body for each reported event and saves it through DataStorage
 * before any network attempt, then schedules a drain on a single-thread executor. The setters must
 * all run before the first report, because send reads appHost, the ids and storage at call time.
 * Bodies persist in storage, so requests made offline, or before the process ended, are sent by a
 * later drain.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Turns each data-centre report into a form body, stores it in DataStorage, and has one
 * background worker post the stored bodies to appHost in order. A body the server took is
 * removed; the first failure stops the worker and the rest wait for the next report.
 */
public class ConnectionQueue {

  private String appHost;
  private String deviceId;
  private String appId;
  private String appKey;
  private String channelId;
  private String gameVersion;
  private DataStorage storage;
  private Context context;

  /**
   * Lives as long as the queue; its one thread is what serialises the drains.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public void setAppHost(String appHost) {
    this.appHost = appHost;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setGameVersion(String gameVersion) {
    this.gameVersion = gameVersion;
  }

  public void setStorage(DataStorage storage) {
    this.storage = storage;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  // 激活/启动, with the device's facts
  public void activity() {
    // Each value is URL-encoded by param, and a null value becomes an empty field, for example
    // "&mac=".
    send("activity",
        param("os_version", DeviceInfo.getOSVersion())
        + param("model", DeviceInfo.getDeviceModel())
        + param("resolution", DeviceInfo.getResolution(context))
        + param("app_version", DeviceInfo.getAppVersion(context))
        + param("mac", DeviceInfo.getMacAddress(context)));
  }

  public void login(String sid, String pid, String uid) {
    send("login", param("sid", sid) + param("pid", pid) + param("uid", uid));
  }

  public void logout() {
    // Has no values of its own; the body holds only the common fields that send adds.
    send("logout", "");
  }

  public void createUser(String uid, String username) {
    send("create_user", param("uid", uid) + param("username", username));
  }

  public void createRole(String sid, String pid, String uid) {
    send("create_role", param("sid", sid) + param("pid", pid) + param("uid", uid));
  }

  public void updateRole(String level) {
    send("update_role", param("level", level));
  }

  /**
   * All given events in one request, as a JSON array of {"event","time","data"}.
   */
  public void recordEvents(List<Event> events) {
    // An empty list still sends one request, with the field events=%5B%5D, the encoded form of [].
    JSONArray array = new JSONArray();
    for (Event e : events) {
      array.put(e.toJSON());
    }
    send("events", param("events", array.toString()));
  }

  public void recordGame(FYDGameInfo gameInfo) {
    // Nine fields in a fixed order; param prefixes each with &, so the result appends cleanly to
    // the common fields.
    send("game",
        param("mission", gameInfo.getMission())
        + param("item", gameInfo.getItem())
        + param("item_num", gameInfo.getItemNum())
        + param("item_remain", gameInfo.getItemRemain())
        + param("currency", gameInfo.getCurrency())
        + param("currency_num", gameInfo.getCurrencyNum())
        + param("currency_remain", gameInfo.getCurrencyRemain())
        + param("level", gameInfo.getLevel())
        + param("vip", gameInfo.getVip()));
  }

  public void recordMission(FYDMissionInfo missionInfo) {
    // FYDMissionInfo getters never return null, so each field is sent as at least name=.
    send("mission",
        param("mission", missionInfo.getMission())
        + param("status", missionInfo.getStatus())
        + param("level", missionInfo.getLevel()));
  }

  public void reportCrash(String name, String reason, String stack) {
    // The stack is encoded like any other field, so its newlines travel as %0A.
    send("crash", param("name", name) + param("reason", reason) + param("stack", stack));
  }

  // still playing: sent every 15 timer ticks
  public void resume() {
    send("resume", "");
  }

  /**
   * Stores the request (the ids, the time, the event name, then the call's own values) and hands the
   * store to the worker.
   */
  private void send(String event, String values) {
    // app_id comes first without a leading &, so every later param can start with one. For
    // example, appId "7" with event "logout" gives app_id=7&app_key=...&event=logout.
    String data = "app_id=" + encode(appId)
        + param("app_key", appKey)
        + param("channel_id", channelId)
        + param("device_id", deviceId)
        + param("game_version", gameVersion)
        + param("time", FYUtils.getCurrentTimestamp())
        + param("event", event)
        + values;
    // Stored before the drain is scheduled, so the body survives a failed post or the process
    // exiting.
    storage.addConnection(data);
    tick();
  }

  /**
   * The single worker thread runs one drain per call, so the stored requests go out one at a
   * time and in order.
   */
  private void tick() {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        // A fresh helper for each drain; SDKUrlConnection holds no state between posts.
        SDKUrlConnection connection = new SDKUrlConnection();
        // The list is read again after each success, so bodies added by other sends during this
        // drain are picked up by the same run.
        String[] connections = storage.connections();
        while (connections.length > 0) {
          String data = connections[0];
          // doPost returns null on any failure or non-2xx status. Stopping here keeps the failed
          // body first in line, so later bodies never overtake it.
          if (connection.doPost(appHost, data) == null) {
            if (FYData.getInstance().isLoggingEnabled()) {
              Log.w(FYData.TAG, "request not sent, kept for later: " + data);
            }
            return;
          }
          // Removes the first equal entry by value. Two identical bodies, such as the same event
          // in the same second, are removed one per success.
          storage.removeConnection(data);
          connections = storage.connections();
        }
      }
    });
  }

  private static String param(String name, String value) {
    // For example, param("level", "5 star") gives "&level=5+star".
    return "&" + name + "=" + encode(value);
  }

  private static String encode(String value) {
    if (value == null) {
      // A null value becomes an empty value rather than the text "null".
      return "";
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Java always supports UTF-8, so this fallback to the raw value is not expected to run.
      return value;
    }
  }

}

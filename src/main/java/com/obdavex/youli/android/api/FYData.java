/*
 * Acts as the process-wide entry point for analytics reporting. start validates the init data,
 * gives a ConnectionQueue the device, app and channel identity, and starts two repeating jobs: one
 * flushes buffered events and periodically calls resume, the other sometimes refetches the server
 * switches. Custom events go into an EventQueue that shares its DataStorage with the connection
 * queue. They are sent once ten accumulate or on the next timer tick, whichever comes first, while
 * the other calls pass straight to the ConnectionQueue. FYDataServerConfig decides whether events
 * and crash reports are recorded at all. start must run before doRecordEvent, because that method
 * uses the event queue start creates.
 */
package com.obdavex.youli.android.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FYData {

  /**
   * Log tag, also used by FYDataServerConfig when a requestChance value fails to parse.
   */
  public static String TAG = "FYData";
  /**
   * Static copy of the game version from the latest start call, with the app-version fallback
   * applied. setGameVersion does not change it.
   */
  public static String gameVersion = "";

  /**
   * Starts true, so the timer flushes and counts minutes even if doStart is never called. doStop
   * pauses both.
   */
  private boolean hasActiveSession = true;

  private ConnectionQueue connectionQueue;

  private EventQueue eventQueue;

  private FYDataServerConfig serverConfig;

  /**
   * Set on the first crash report that passes the server switch, which limits this instance to one
   * crash report.
   */
  private boolean hasSendCrashReport;

  private Context context;

  private ScheduledExecutorService timerService;
  private ScheduledExecutorService serverConfigTimer;

  /**
   * Used as both the first delay and the spacing of onTimer runs. The fifteen-tick resume cycle
   * relies on this being one minute.
   */
  private static final long TIMER_DELAY_IN_SECONDS = 60;// 每分钟执行一次
  private static final long SERVER_CONFIG_TIMER_DELAYS = 60L;// 每分钟从服务器获取配置生效开关

  /**
   * Static counter of onTimer ticks while a session is active. Reaching 15 triggers resume and
   * resets it to zero.
   */
  private static int TIMER_ONLINE_MINUTE = 0;
  private static final int EVENT_QUEUE_SIZE_THRESHOLD = 10;

  private boolean enableLogging;

  /**
   * getInstance's holder class creates the single instance lazily on first access, and class
   * initialization ensures only one is built across threads.
   */
  FYData() {
    connectionQueue = new ConnectionQueue();
    serverConfig = FYDataServerConfig.getInstance();
    timerService = Executors.newSingleThreadScheduledExecutor();
    serverConfigTimer = Executors.newSingleThreadScheduledExecutor();
  }

  private static class SingletonHolder {
    static final FYData instance = new FYData();
  }

  public static FYData getInstance() {
    return SingletonHolder.instance;
  }

  public void start(final Context context, final FYDataInitInfo initInfo) {

    // These checks throw before any state changes. initInfo itself must be non-null, because
    // getAppId is called on it without a guard.
    if (null == context) {
      throw new IllegalArgumentException("valid context is required");
    }
    if (null == initInfo.getAppId()) {
      throw new IllegalArgumentException("valid appId is required");
    }
    if (null == initInfo.getAppKey()) {
      throw new IllegalArgumentException("valid appKey is required");
    }
    if (null == initInfo.getChannelId()) {
      throw new IllegalArgumentException("valid channelId is required");
    }

    // An empty device id rejects start in the same way as a missing appId.
    final String deviceId = DeviceInfo.getDeviceUUID(context);
    if (deviceId == null || "".equals(deviceId)) {
      throw new IllegalArgumentException("valid deviceId is required");
    }
    this.context = context;

    FYDConfig.initConfig(context);

    FYDUrlManager urlManager = FYDUrlManager.getInstance();
    urlManager.setRegionCode(initInfo.getRegionCode());

    // Identity, host and storage are set only on the first start. Later starts keep the first
    // values but still refresh the context and the static gameVersion.
    if (eventQueue == null) {
      // One DataStorage instance backs both the event queue and the connection queue.
      DataStorage storage = new DataStorage(context);
      eventQueue = new EventQueue(storage);

      connectionQueue.setAppHost(urlManager.baseUrl());
      connectionQueue.setDeviceId(deviceId);
      connectionQueue.setAppId(initInfo.getAppId());
      connectionQueue.setAppKey(initInfo.getAppKey());
      connectionQueue.setChannelId(initInfo.getChannelId());

      connectionQueue.setStorage(storage);

      // fall back to the app version when no game version was given
      if (initInfo.getGameVersion() == null || "".equals(initInfo.getGameVersion())) {
        initInfo.setGameVersion(DeviceInfo.getAppVersion(context));
      }

      connectionQueue.setGameVersion(initInfo.getGameVersion());
    }
    gameVersion = initInfo.getGameVersion();

    connectionQueue.setContext(context);
    connectionQueue.activity();

    // The fetch is asynchronous, so until its answer arrives the switches keep their defaults:
    // events are recorded and crash reports are dropped.
    configFromServer(context, initInfo);

    CrashHandler.getInstance().init(context);

    // Each start call adds one more repeating task to each executor, and nothing in this class
    // cancels them.
    timerService.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        onTimer();
      }
    }, TIMER_DELAY_IN_SECONDS, TIMER_DELAY_IN_SECONDS, TimeUnit.SECONDS);

    // Runs every 60 seconds after a 60-second wait, but it only refetches when the random draw in
    // reconfigFromServer passes.
    serverConfigTimer.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        reconfigFromServer(context, initInfo);
      }
    }, SERVER_CONFIG_TIMER_DELAYS, SERVER_CONFIG_TIMER_DELAYS, TimeUnit.SECONDS);
  }

  public void doLogin(final String sid, final String pid, final String uid) {
    connectionQueue.login(sid, pid, uid);
  }

  public void doLogout() {
    connectionQueue.logout();
  }

  public void doCreatUser(final String uid, final String username) {
    connectionQueue.createUser(uid, username);
  }

  public void doCreateRole(final String sid, final String pid, final String uid) {
    connectionQueue.createRole(sid, pid, uid);
  }

  public void doUpdateRole(final String level) {
    connectionQueue.updateRole(level);
  }

  public void doRecordEvent(final String name, final Map<String, String> segmentation) {
    // With the server switch off, the event is dropped rather than buffered.
    if (serverConfig.getRecordEventSwitch()) {
      eventQueue.recordEvent(name, segmentation);
      sendEventsIfNeeded();
    }
  }

  public void recordGame(final FYDGameInfo gameInfo) {
    connectionQueue.recordGame(gameInfo);
  }

  public void recordMission(final FYDMissionInfo missionInfo) {
    connectionQueue.recordMission(missionInfo);
  }

  public void doReportCrash(String name, String reason, String stack) {
    // The flag is set only while the switch is on, so reports that arrive while it is off do not
    // use up the single allowed report.
    if (serverConfig.getCrashReportSwitch() && !hasSendCrashReport) {
      hasSendCrashReport = true;
      connectionQueue.reportCrash(name, reason, stack);
    }
  }

  public void doStart() {
    // doStart and doStop only toggle the flag that onTimer reads; they send nothing themselves.
    if (!hasActiveSession) {
      hasActiveSession = true;
    }
  }

  public void doStop() {
    if (hasActiveSession) {
      hasActiveSession = false;
    }
  }

  public void sendEventsIfNeeded() {
    // Example: with 9 buffered events nothing is sent. The 10th recordEvent brings the size to 10
    // and sends them all.
    if (eventQueue.size() >= EVENT_QUEUE_SIZE_THRESHOLD) {
      connectionQueue.recordEvents(eventQueue.events());
    }
  }

  public String getDeviceId(Context context) {
    return DeviceInfo.getDeviceUUID(context);
  }

  /**
   * Each tick sends any buffered events regardless of the threshold, then counts one minute toward
   * the resume cycle. With the 60-second delay, resume runs about every 15 active minutes.
   */
  protected synchronized void onTimer() {
    if (hasActiveSession) {
      if (eventQueue.size() > 0) {
        connectionQueue.recordEvents(eventQueue.events());
      }

      TIMER_ONLINE_MINUTE++;
      if (TIMER_ONLINE_MINUTE == 15) {
        connectionQueue.resume();
        TIMER_ONLINE_MINUTE = 0;
      }
    }
  }

  public void setChannelId(String channelId) {
    this.connectionQueue.setChannelId(channelId);
  }

  public void setGameVersion(String gameVersion) {
    this.connectionQueue.setGameVersion(gameVersion);
  }

  public synchronized void setLoggingEnabled(boolean enableLogging) {
    // Only stored here; within this class it is read only by isLoggingEnabled.
    this.enableLogging = enableLogging;
  }

  public synchronized boolean isLoggingEnabled() {
    return this.enableLogging;
  }

  /**
   * Copies appId and channelId into the shared server config, which builds its request from them,
   * and then starts the asynchronous fetch.
   */
  private void configFromServer(Context context, FYDataInitInfo initInfo) {
    this.serverConfig.setContext(context);
    this.serverConfig.setAppId(initInfo.getAppId());
    this.serverConfig.setChannelId(initInfo.getChannelId());
    this.serverConfig.configFromServer();
  }

  private void reconfigFromServer(Context context, FYDataInitInfo initInfo) {

    // Example: at the default chance of 0.3, checkNum is 30.0, so a draw of 30 refetches and a
    // draw of 31 skips.
    int randomNum = FYUtils.randomNumber(1, 100);
    float checkNum = 100 * this.serverConfig.getRequestChance();
    if (randomNum <= checkNum) {
      configFromServer(context, initInfo);
    }

  }
}

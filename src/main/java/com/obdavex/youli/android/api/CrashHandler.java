/*
 * Installs itself as the process-wide default handler and chains to whatever handler was there
 * before. A crash is therefore recorded through FYData before the earlier handler's normal crash
 * handling runs.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.util.Log;

/**
 * The process's uncaught-exception handler: reports the crash to the data centre, then hands the
 * exception to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static final CrashHandler instance = new CrashHandler();

  private Thread.UncaughtExceptionHandler defaultHandler;

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return instance;
  }

  /**
   * start() calls this on every run; only the first call installs the handler, so the previous
   * handler is never this one.
   */
  public synchronized void init(Context context) {
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    try {
      // Any failure while reporting, even an Error, is caught so that the chained handler below
      // still receives the crash.
      FYData.getInstance().doReportCrash(ex.getClass().getName(), ex.getMessage(),
          Log.getStackTraceString(ex));
    } catch (Throwable t) {
      Log.e(FYData.TAG, "crash report failed: " + t);
    }
    // With no earlier handler, the method simply returns and the thread ends.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    }
  }

}

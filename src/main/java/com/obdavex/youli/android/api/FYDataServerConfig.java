/*
 * Holds the server-controlled switches that gate analytics: whether crash reports and custom
 * events are recorded, and the chance of a periodic refetch. configFromServer starts an AsyncTask
 * that posts the current app and channel ids to the config URL in the background. On a non-empty
 * answer, the task parses the JSON and overwrites the switches. One lazily created instance is
 * shared, so every reader sees the last applied answer.
 */
package com.obdavex.youli.android.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

public class FYDataServerConfig {

  private Context context;

  private String appId = "";
  private String channelId = "";

  /**
   * Off until a server answer sets crashReportSwitch to "1".
   */
  private boolean crashReportSwitch = false; // 是否允许proxysdk record crash信息true为允许 false为不允许
  /**
   * On until a server answer arrives. Any applied answer without "1" for this key turns it off.
   */
  private boolean recordEventSwitch = true; // 是否允许proxysdk record custom event true为允许 false为不允许
  /**
   * Fraction of periodic checks that refetch. FYData multiplies it by 100 and compares the result
   * with a random draw.
   */
  private float requestChance = 0.3f;

  private static FYDataServerConfig instance;

  private FYDataServerConfig() {
    context = null;
  }

  public static FYDataServerConfig getInstance() {
    if (instance == null) {
      synchronized (FYDataServerConfig.class) {
        if (instance == null) {
          instance = new FYDataServerConfig();
        }
      }
    }
    return instance;
  }

  public void configFromServer() {
    ServerConfigAsyncTask task = new ServerConfigAsyncTask();
    task.execute();
  }

  /**
   * Runs from onPostExecute. Example: {"crashReportSwitch":"1"} turns crash reports on, but
   * because it has no recordEventSwitch it turns event recording off. requestChance is left
   * unchanged.
   */
  private void configParams(String value) {
    if (null == value || value.length() == 0) {
      return;
    }
    // stringToJson never returns null. Unparsable text gives an empty object, which turns both
    // switches off.
    JSONObject json = SDKJsonUtil.stringToJson(value);

    String crashReportPara = json.optString("crashReportSwitch", "");
    if ("1".equals(crashReportPara)) {
      crashReportSwitch = true;
    } else {
      crashReportSwitch = false;
    }

    String recordCustomEventPara = json.optString("recordEventSwitch", "");
    if ("1".equals(recordCustomEventPara)) {
      recordEventSwitch = true;
    } else {
      recordEventSwitch = false;
    }

    // An unparsable value is logged, and the previous chance stays in effect.
    String requestChancePara = json.optString("requestChance", "");
    if (null != requestChancePara && requestChancePara.length() != 0) {
      try {
        requestChance = Float.parseFloat(requestChancePara);
      } catch (Exception e) {
        Log.e(FYData.TAG, e.toString());
      }
    }
  }

  public boolean getCrashReportSwitch() {
    return crashReportSwitch;
  }

  public void setCrashReportSwitch(boolean crashReportSwitch) {
    this.crashReportSwitch = crashReportSwitch;
  }

  public boolean getRecordEventSwitch() {
    return this.recordEventSwitch;
  }

  public void setRecordEventSwitch(boolean recordEventSwitch) {
    this.recordEventSwitch = recordEventSwitch;
  }

  public float getRequestChance() {
    return requestChance;
  }

  public void setRequestChance(float requestChance) {
    this.requestChance = requestChance;
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getChannelId() {
    return channelId;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  private class ServerConfigAsyncTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
      // The ids are joined into a form body as they stand when the background step runs, not when
      // execute was called.
      String appIdStr = "fydata=1&app_id=" + getAppId() + "&channel_id=" + getChannelId();
      SDKUrlConnection connection = new SDKUrlConnection();
      String resultStr = connection.doPost(FYDUrlManager.getInstance().configUrl(), appIdStr);
      return resultStr;
    }

    @Override
    protected void onPostExecute(String result) {
      // A null or empty answer leaves every switch as it was.
      if (null == result || result.length() == 0) {
        return;
      }
      configParams(result);
    }
  }

}

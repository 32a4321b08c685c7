package com.obdavex.youli.sdk.replace;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obdavex.youli.android.api.DeviceInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.HashMap;

/**
 * STAND-IN for the channel's SDK (sign-in, billing, exit dialog), which is not part of this
 * project. Each call hands the base SDK's response on to the matching callback: sign-in adds this
 * device's own id as "uid"; billing answers unpaid unless setBillingPaid(true) was called (tests
 * only); there is no channel exit dialog, so exit answers NO_EXIT_DIALOG and the game's own quit
 * box shows.
 */
public class SDKContainer {

  private static final String TAG = "SDKContainer";

  /** The channel's own failure codes (not SUCCESS). */
  private static final int PAY_UNPAID = 101;
  private static final int NO_EXIT_DIALOG = 102;

  private static boolean billingPaid = false;

  private SDKContainerCallback callback;

  public SDKContainer(SDKContainerCallback callback) {
    this.callback = callback;
  }

  /** Whether the next purchases count as paid; only a test sets this. */
  public static void setBillingPaid(boolean paid) {
    billingPaid = paid;
  }

  public void doInit(Activity activity, SDKInitInfo initInfo, SDKResponse response) {
    Log.i(TAG, "doInit " + response);
    callback.initCallback(response);
  }

  public void doLogin(Activity activity, SDKResponse response) {
    response.setData("uid", DeviceInfo.getDeviceUUID(activity));
    Log.i(TAG, "doLogin " + response);
    callback.loginCallback(response);
  }

  public void doLogout(Activity activity, SDKResponse response) {
    callback.logoutCallback(response);
  }

  public void doSwitchAccount(Activity activity, SDKResponse response) {
    callback.switchAccountCallback(response);
  }

  public void doPay(Activity activity, SDKPayInfo payInfo, SDKResponse response) {
    if (!billingPaid) {
      response.setCode(PAY_UNPAID);
      response.setDesc("unpaid");
    }
    Log.i(TAG, "doPay " + payInfo.getProductId() + " " + response);
    callback.payCallback(response);
  }

  public void doSetting(Activity activity, boolean isShow, SDKResponse response) {
    callback.settingCallback(response);
  }

  public void doUserCenter(Activity activity, SDKResponse response) {
    callback.userCenterCallback(response);
  }

  public void doAntiAddiction(Activity activity, SDKResponse response) {
    callback.antiAddictionCallback(response);
  }

  public void doCollectInfo(Activity activity, HashMap map, SDKResponse response) {
    callback.collectInfoCallback(response);
  }

  public void doExitGame(Activity activity, SDKResponse response) {
    response.setCode(NO_EXIT_DIALOG);
    response.setDesc("no channel exit dialog");
    callback.exitGameCallback(response);
  }

  public void onCreate(Activity activity, SDKResponse response) {
    callback.onCreateCallback(response);
  }

  public void onStart(Activity activity, SDKResponse response) {
    callback.onStartCallback(response);
  }

  public void onResumed(Activity activity, SDKResponse response) {
    callback.onResumedCallback(response);
  }

  public void onPaused(Activity activity, SDKResponse response) {
    callback.onPausedCallback(response);
  }

  public void onStop(Activity activity, SDKResponse response) {
    callback.onStopCallback(response);
  }

  public void onDestroy(Activity activity, SDKResponse response) {
    callback.onDestroyCallback(response);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
      SDKResponse response) {
    callback.onActivityResultCallback(response);
  }

  public void onNewIntent(Activity activity, Intent intent, SDKResponse response) {
    callback.onNewIntentCallback(response);
  }

  public void onRestart(Activity activity, SDKResponse response) {
    callback.onRestartCallback(response);
  }
}

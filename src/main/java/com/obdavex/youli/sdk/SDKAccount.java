/*
 * Routes every public game-facing call to SDKBase and relays the results through two callback
 * objects. SDKBase reports to baseCallback, which mostly forwards to SDKContainer, and
 * SDKContainer reports to containerCallback, which forwards to the game's SDKListener. A
 * successful container login goes back to base.checkLogin, and only the result of that check
 * reaches the listener. A failed base payment goes straight to the listener without touching the
 * container. Several container results, such as settings, user center and lifecycle events, are
 * received and not passed on. doInit stores the listener, so it must run before any result that is
 * forwarded to it.
 */
package com.obdavex.youli.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdavex.youli.sdk.base.SDKBase;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.obdavex.youli.sdk.replace.SDKContainer;

import java.util.HashMap;

/**
 * 聚合sdk账户管理相关接口
 */
public class SDKAccount {

  /**
   * Set by doInit and replaced by each later call; it is null before the first call.
   */
  private SDKListener listener;
  /**
   * Field initializers run before the constructor body, so this object already exists when it is
   * handed to SDKBase. The container field it forwards to is read at call time.
   */
  private SDKBaseCallback baseCallback = new SDKBaseCallback() {

    @Override
    public void initCallback(Activity activity, SDKInitInfo initInfo, SDKResponse response) {
      container.doInit(activity, initInfo, response);
    }

    @Override
    public void loginCallback(Activity activity, SDKResponse response) {
      container.doLogin(activity, response);
    }

    @Override
    public void logoutCallback(Activity activity, SDKResponse response) {
      container.doLogout(activity, response);
    }

    @Override
    public void switchAccountCallback(Activity activity, SDKResponse response) {
      container.doSwitchAccount(activity, response);
    }

    @Override
    public void payCallback(Activity activity, SDKPayInfo payInfo, SDKResponse response) {
      // Only a successful base payment is completed by the container. Any other code ends the flow
      // at the listener with base's response.
      if (response.getCode() == SDKResponse.SUCCESS) {
        container.doPay(activity, payInfo, response);
      } else {
        listener.payCallback(response);
      }
    }

    @Override
    public void settingCallback(Activity activity, boolean isShow, SDKResponse response) {
      container.doSetting(activity, isShow, response);
    }

    @Override
    public void userCenterCallback(Activity activity, SDKResponse response) {
      container.doUserCenter(activity, response);
    }

    @Override
    public void antiAddictionCallback(Activity activity, SDKResponse response) {
      container.doAntiAddiction(activity, response);
    }

    @Override
    public void collectInfoCallback(Activity activity, HashMap map, SDKResponse response) {
      container.doCollectInfo(activity, map, response);
    }

    @Override
    public void exitGameCallback(Activity activity, SDKResponse response) {
      container.doExitGame(activity, response);
    }

    @Override
    public void onCreateCallback(Activity activity, SDKResponse response) {
      container.onCreate(activity, response);
    }

    @Override
    public void onStartCallback(Activity activity, SDKResponse response) {
      container.onStart(activity, response);
    }

    @Override
    public void onResumedCallback(Activity activity, SDKResponse response) {
      container.onResumed(activity, response);
    }

    @Override
    public void onPausedCallback(Activity activity, SDKResponse response) {
      container.onPaused(activity, response);
    }

    @Override
    public void onStopCallback(Activity activity, SDKResponse response) {
      container.onStop(activity, response);
    }

    @Override
    public void onDestroyCallback(Activity activity, SDKResponse response) {
      container.onDestroy(activity, response);
    }

    @Override
    public void onActivityResultCallback(Activity activity, int requestCode, int resultCode,
        Intent data, SDKResponse response) {
      container.onActivityResult(activity, requestCode, resultCode, data, response);
    }

    @Override
    public void onNewIntentCallback(Activity activity, Intent intent, SDKResponse response) {
      container.onNewIntent(activity, intent, response);
    }

    @Override
    public void onRestartCallback(Activity activity, SDKResponse response) {
      container.onRestart(activity, response);
    }

    // Last step of login: the listener sees the outcome of base's check, not the container's raw
    // login result.
    @Override
    public void checkLoginCallback(SDKResponse response) {
      listener.loginCallback(response);
    }
  };

  /**
   * Receives the container's results and decides, method by method, whether the game's listener
   * hears about them.
   */
  private SDKContainerCallback containerCallback = new SDKContainerCallback() {

    @Override
    public void initCallback(SDKResponse response) {
      listener.initCallback(response);
    }

    @Override
    public void loginCallback(SDKResponse response) {
      // Example: a SUCCESS login goes to base.checkLogin, which answers through checkLoginCallback
      // above. Any other code reaches listener.loginCallback directly.
      if (response.getCode() == SDKResponse.SUCCESS) {
        base.checkLogin(response);
      } else {
        listener.loginCallback(response);
      }
    }

    @Override
    public void logoutCallback(SDKResponse response) {
      listener.logoutCallback(response);
    }

    // Left empty, so a switch-account result from the container never reaches the listener.
    @Override
    public void switchAccountCallback(SDKResponse response) {

    }

    @Override
    public void payCallback(SDKResponse response) {
      listener.payCallback(response);
    }

    // Settings, user-center and collect-info results also stop here without reaching the listener.
    @Override
    public void settingCallback(SDKResponse response) {

    }

    @Override
    public void userCenterCallback(SDKResponse response) {

    }

    @Override
    public void antiAddictionCallback(SDKResponse response) {
      listener.antiAddictionCallback(response);
    }

    @Override
    public void collectInfoCallback(SDKResponse response) {

    }

    @Override
    public void exitGameCallback(SDKResponse response) {
      listener.exitGameCallback(response);
    }

    // Lifecycle results from the container, from here through onRestartCallback, are received and
    // not forwarded.
    @Override
    public void onCreateCallback(SDKResponse response) {

    }

    @Override
    public void onStartCallback(SDKResponse response) {

    }

    @Override
    public void onResumedCallback(SDKResponse response) {

    }

    @Override
    public void onPausedCallback(SDKResponse response) {

    }

    @Override
    public void onStopCallback(SDKResponse response) {

    }

    @Override
    public void onDestroyCallback(SDKResponse response) {

    }

    @Override
    public void onActivityResultCallback(SDKResponse response) {

    }

    @Override
    public void onNewIntentCallback(SDKResponse response) {

    }

    @Override
    public void onRestartCallback(SDKResponse response) {

    }

    // Exists only on the container side, with no counterpart in baseCallback, and is ignored.
    @Override
    public void checkChargeCallback(SDKResponse response) {

    }
  };

  /**
   * Both are created once in the private constructor and kept for the lifetime of the singleton.
   */
  private SDKBase base;
  private SDKContainer container;

  /**
   * 获取实例
   */
  public static SDKAccount getInstance() {
    // Creates the single instance on first call, locking on the class only while the field is
    // still null.
    if (instance == null) {
      synchronized (SDKAccount.class) {
        if (instance == null) {
          instance = new SDKAccount();
        }
      }
    }

    return instance;
  }

  private static SDKAccount instance;

  /**
   * 私有构造函数，防止直接创建
   */
  private SDKAccount() {
    // base gets baseCallback and container gets containerCallback, which closes the relay loop
    // between them.
    base = new SDKBase(baseCallback);
    container = new SDKContainer(containerCallback);
  }

  /**
   * 初始化
   * 
   * @param activity
   * @param initInfo
   * @param listener
   */
  public void doInit(Activity activity, SDKInitInfo initInfo, SDKListener listener) {
    // The listener is stored before base starts initializing, so the init result can reach it
    // through container.doInit and containerCallback.initCallback.
    this.listener = listener;
    base.doInit(activity, initInfo);
  }

  /**
   * 登录
   * 
   * @param activity
   */
  public void doLogin(Activity activity) {
    // The result travels through baseCallback.loginCallback, then the container, then
    // base.checkLogin, before the listener sees it.
    base.doLogin(activity);
  }

  /**
   * 注销
   * 
   * @param activity
   */
  public void doLogout(Activity activity) {
    base.doLogout(activity);
  }

  /**
   * 切换账号
   * 
   * @param activity
   */
  public void doSwitchAccount(Activity activity) {
    base.doSwitchAccount(activity);
  }

  /**
   * 支付
   * 
   * @param activity
   * @param payInfo
   */
  public void doPay(Activity activity, SDKPayInfo payInfo) {
    // The payment result goes through baseCallback.payCallback. On success it continues through
    // container.doPay and containerCallback.payCallback to the listener.
    base.doPay(activity, payInfo);
  }

  /**
   * 设置
   * 
   * @param activity
   * @param isShow 是否显示设置
   */
  public void doSetting(Activity activity, boolean isShow) {
    // Setting, user-center and collect-info results pass through the container and do not reach
    // the listener.
    base.doSetting(activity, isShow);
  }

  /**
   * 用户中心
   * 
   * @param activity
   */
  public void doUserCenter(Activity activity) {
    base.doUserCenter(activity);
  }

  /**
   * 防沉迷
   * 
   * @param activity
   */
  public void doAntiAddiction(Activity activity) {
    // Anti-addiction results pass through the container and are forwarded to the listener.
    base.doAntiAddiction(activity);
  }

  /**
   * 数据收集
   * 
   * @param activity
   * @param map
   */
  public void doCollectInfo(Activity activity, HashMap map) {
    base.doCollectInfo(activity, map);
  }

  /**
   * 退出游戏
   * 
   * @param activity
   */
  public void doExitGame(Activity activity) {
    // The exit result passes through the container and reaches listener.exitGameCallback.
    base.doExitGame(activity);
  }

  /**
   * 在application中添加该方法
   * 
   * @param context
   */
  public void doApplication(Context context) {
    // Takes a Context instead of an Activity, and no result path through this class leads back
    // from it.
    base.doApplication(context);
  }

  public void onCreate(Activity activity) {
    // Lifecycle calls go to base, whose results pass through the container and stop at
    // containerCallback.
    base.onCreate(activity);
  }

  public void onStart(Activity activity) {
    base.onStart(activity);
  }

  public void onResumed(Activity activity) {
    base.onResumed(activity);
  }

  public void onPaused(Activity activity) {
    base.onPaused(activity);
  }

  public void onStop(Activity activity) {
    base.onStop(activity);
  }

  public void onDestroy(Activity activity) {
    base.onDestroy(activity);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    base.onActivityResult(activity, requestCode, resultCode, intent);
  }

  public void onNewIntent(Activity activity, Intent intent) {
    base.onNewIntent(activity, intent);
  }

  public void onRestart(Activity activity) {
    base.onRestart(activity);
  }

  /* 以下为数据统计接口 */

  /**
   * 数据激活
   * 
   * @param context
   * @param dataInfo
   */
  public void activate(Context context, SDKDataInfo dataInfo) {
    // From here on, the statistics calls go to base only and have no callback path through this
    // class.
    base.activate(context, dataInfo);
  }

  /**
   * 进入游戏
   * 
   * @param dataInfo
   */
  public void enterGame(SDKDataInfo dataInfo) {
    base.enterGame(dataInfo);
  }

  public void createUser(SDKDataInfo dataInfo) {
    base.createUser(dataInfo);
  }

  public void createRole(SDKDataInfo dataInfo) {
    base.createRole(dataInfo);
  }

  public void updateRole(String level) {
    base.updateRole(level);
  }

  public void recordEvent(String eventKey, HashMap<String, String> segmentation) {
    base.recordEvent(eventKey, segmentation);
  }

  public void logError(String name, String reason, String stack) {
    base.logError(name, reason, stack);
  }

  public void logIap(String orderId, String key, String value, String info) {
    base.logIap(orderId, key, value, info);
  }

  public String getDiviceId(Context context) {
    // Returns base's value directly, unlike the callback-driven calls above.
    return base.getDiviceId(context);
  }

}

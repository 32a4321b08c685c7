/*
 * Relays a game's SDK requests to an SDKBaseCallback, and forwards analytics to the FYData data
 * center. Most do* and Activity lifecycle methods post a Runnable to the UI thread that builds a
 * SUCCESS SDKResponse and hands it to the matching callback method. doInit also sets the region
 * code, and for the "single" platform type it resolves a lasting uuid; doPay and checkLogin either
 * answer locally for the "obdavex" platform name or go through SDKPayRequest/SDKLoginRequest and
 * rebuild the response from the returned JSON. The SDKUser singleton is the shared state: doInit
 * or checkLogin fills it, and the data-center methods read its uuid and username, so those reports
 * carry whatever identity was stored last. bridgeCallFunc maps a function name and a JSON string
 * from a game engine onto these methods.
 */
package com.obdavex.youli.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdavex.youli.android.api.FYDGameInfo;
import com.obdavex.youli.android.api.FYDMissionInfo;
import com.obdavex.youli.android.api.FYData;
import com.obdavex.youli.android.api.FYDataInitInfo;
import com.obdavex.youli.android.api.SDKJsonUtil;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKGameInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKLoginInfo;
import com.obdavex.youli.sdk.base.bean.SDKMissionInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.helper.SDKFileUtil;
import com.obdavex.youli.sdk.base.helper.SDKIdUtil;
import com.obdavex.youli.sdk.base.helper.SDKStorageUtil;
import com.obdavex.youli.sdk.base.helper.SDKUtils;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;
import com.obdavex.youli.sdk.base.manager.SDKUrlManager;
import com.obdavex.youli.sdk.base.service.SDKLoginRequest;
import com.obdavex.youli.sdk.base.service.SDKPayRequest;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SDKBase {

	/**
	 * Receives every outcome: the do*, checkLogin and lifecycle methods return nothing and report
	 * only through this object.
	 */
	private SDKBaseCallback baseCallback;  // SDK回调处理

    /**
     * Singleton whose region code doInit sets first thing inside its UI-thread Runnable.
     */
    private SDKUrlManager urlManager;

    private Activity activity;  // Activity
    /**
     * Same singleton that doInit's "single" branch writes through SDKUser.getInstance();
     * checkLogin fills it, and enterGame, createUser and createRole read its uuid and username.
     */
    private SDKUser user;  // 用户处理

    /**
     * FYData singleton; every data-center call below goes to this one instance.
     */
    private FYData fydata;	// 数据中心
	private boolean isDev;	// 是否debug模式

    /**
     * Only fetches singletons and reads no SDKConfig value, so it can be built before
     * doApplication has loaded the config.
     */
    public SDKBase(SDKBaseCallback baseCallback) {
        this.baseCallback = baseCallback;
        fydata = FYData.getInstance();
        fydata.setLoggingEnabled(true);
        user = SDKUser.getInstance();

        urlManager = SDKUrlManager.getInstance();
    }

    /***************************************************************************
     * SDKBase public func
     **************************************************************************/

    // SDK初始化
    public void doInit(final Activity activity, final SDKInitInfo initInfo) {
        this.activity = activity;

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                urlManager.setRegionCode(initInfo.getRegionCode());

                // Init has no failure path: the response code is always SUCCESS, and only the
                // "single" branch adds data.
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                // single类型：读取或生成本地uuid并保存
                if ("single".equals(SDKConfig.FY_PLATFORM_TYPE)) {
                    // Both names come from the game code and platform name; for game code "g1" and
                    // platform "p" the file is "g1_p_account.txt" and the key is "fysdk_g1_p".
                    String fileName = SDKConfig.FY_GAME_CODE + "_" + SDKConfig.FY_PLATFORM_NAME + "_" + "account.txt";
                    String storageKey = "fysdk_" + SDKConfig.FY_GAME_CODE + "_" + SDKConfig.FY_PLATFORM_NAME;

                    String uuid = null;
                    // Lookup order is the file first, then key-value storage, then a fresh id. A
                    // uuid found only in storage is not written back to the file; only a newly
                    // made one goes to both stores.
                    if (SDKFileUtil.isExist(fileName, activity)) {
                        uuid = SDKFileUtil.read(fileName, activity);
                    }

                    if (uuid == null || uuid.length() == 0) {
                        uuid = SDKStorageUtil.getInstance(activity).getString(storageKey);
                    }

                    // A new id is written to both stores so that, on later runs, either store
                    // alone still yields the same uuid.
                    if (uuid == null || uuid.length() == 0) {
                        uuid = SDKIdUtil.getUuid(activity);
                        SDKFileUtil.write(fileName, uuid, activity);
                        SDKStorageUtil.getInstance(activity).putString(storageKey, uuid);
                    }

                    // Stored on the shared user object so later data-center reports use this uuid
                    // until checkLogin replaces it.
                    SDKUser.getInstance().setUuid(uuid);

                    // Returned to the game in the init response under "uuid"; other platform types
                    // get a response with no data.
                    response.setData("uuid", uuid);
                }

                // Runs on the UI thread, after the region code has been set.
                baseCallback.initCallback(activity, initInfo, response);
            }
        });

        // 统计激活
        SDKDataInfo dataInfo = new SDKDataInfo();
        dataInfo.setGameVersion(initInfo.getGameVersion());
        dataInfo.setRegionCode(initInfo.getRegionCode());
        activate(activity, dataInfo);
    }

    // SDK登录
    public void doLogin(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.loginCallback(activity, response);
            }
        });
    }

    // SDK登出
    public void doLogout(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.logoutCallback(activity, response);
            }
        });
    }

    // SDK切换账号
    public void doSwitchAccount(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.switchAccountCallback(activity, response);
            }
        });
    }

    // SDK支付
    public void doPay(final Activity activity, final SDKPayInfo payInfo) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {

                // The "obdavex" platform creates no server order. SUCCESS is returned at once, with
                // no order_id, notify_uri or amount in the response.
                if (SDKConfig.FY_PLATFORM_NAME.equals("obdavex")) {
                    SDKResponse resp = new SDKResponse();
                    resp.setCode(SDKResponse.SUCCESS);
                    baseCallback.payCallback(activity, payInfo, resp);
                } else {
                    // Other platforms create an order on the server. The finish callback turns any
                    // non-SUCCESS result, and any SUCCESS without a non-empty "data" object, into
                    // CREATE_ORDER_FAILURE.
                    SDKPayRequest req = new SDKPayRequest(activity, payInfo, new SDKRequestCallback() {

                        @Override public void finish(SDKResponse resp) {
                            if (resp.getCode() == SDKResponse.SUCCESS) {
                                JSONObject dataJson = (JSONObject)resp.getData("data");
                                if (dataJson == null || dataJson.length() == 0) {
                                    resp.setCode(SDKResponse.CREATE_ORDER_FAILURE);
                                } else {
                                    // optString with a "" default means a missing order_id or
                                    // notify_uri reaches the game as an empty string, not null.
                                    resp.setData("order_id", dataJson.optString("order_id", ""));
                                    resp.setData("notify_uri", dataJson.optString("notify_uri", ""));

                                    // Integer division drops the remainder: an amount of "650"
                                    // gives "6", and "99" gives "0". An empty or non-numeric
                                    // amount makes Integer.valueOf throw NumberFormatException
                                    // here, before payCallback is reached.
                                    String amount = "" + (Integer.valueOf(payInfo.getAmount()) / 100);
                                    resp.setData("amount", amount);
                                }
                            } else {
                                resp.setCode(SDKResponse.CREATE_ORDER_FAILURE);
                            }

                            // Gets the same resp object, with its code possibly rewritten above,
                            // along with the original payInfo.
                            baseCallback.payCallback(activity, payInfo, resp);
                        }
                    });
                    // Starts the request; the outcome arrives only through finish above.
                    req.execute();
                }
            }
        });
    }

    // SDK设置页
    public void doSetting(final Activity activity, final boolean visible) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.settingCallback(activity, visible, response);
            }
        });
    }

    // SDK用户中心
    public void doUserCenter(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.userCenterCallback(activity, response);
            }
        });
    }

    // SDK防沉迷
    public void doAntiAddiction(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.antiAddictionCallback(activity, response);
            }
        });
    }

    // SDK采集游戏关键信息
    public void doCollectInfo(final Activity activity, final HashMap info) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.collectInfoCallback(activity, info, response);
            }
        });
    }

    // SDK退出游戏
    public void doExitGame(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.exitGameCallback(activity, response);
            }
        });
    }

    // SDK在application中的回调
    public void doApplication(Context context) {
        SDKConfig.initConfig(context);

    }

    // SDK登录校验
    public void checkLogin(SDKResponse loginInfo) {
        // On the "obdavex" platform the login is accepted locally, with no server round trip. Every
        // other platform checks it through SDKLoginRequest.
        if (SDKConfig.FY_PLATFORM_NAME.equals("obdavex")) {
            // These values are read from the caller's loginInfo, since no server is asked on this
            // path.
            String token = (String)loginInfo.getData("token");
            String platform = SDKConfig.FY_PLATFORM_NAME;
            String uid = (String)loginInfo.getData("uid");
            String nickname = (String)loginInfo.getData("nickname");
            String username = (String)loginInfo.getData("username");
            JSONObject ext = (JSONObject)loginInfo.getData("ext");
            // The uuid depends only on the uid, so the same uid always gives the same uuid. A null
            // uid is concatenated as the text "null".
            String uuid = SDKUtils.md5Encrypt("obdavex" + "_" + uid);
            loginInfo.setData("uuid", uuid);
            user.setUuid(uuid);
            user.setToken(token);
            user.setPlatform(platform);
            user.setUid(uid);
            user.setNickname(nickname);
            user.setUsername(username);
            user.setExt(ext);
            // createUser reads the user object, so the setters above must run before it.
            SDKDataInfo dataInfo = new SDKDataInfo();
            createUser(dataInfo);
            // The callback gets the caller's own loginInfo object back, with "uuid" added and its
            // code left as the caller set it.
            baseCallback.checkLoginCallback(loginInfo);
        } else {
            SDKLoginRequest req = new SDKLoginRequest(loginInfo, new SDKRequestCallback() {

                @Override public void finish(SDKResponse resp) {
                    // Copies the raw server code, description, data and game_config before resp is
                    // changed below. The SDKLoginInfo cache therefore keeps the server's original
                    // code even when resp is rewritten to LOGIN_FAILURE.
                    SDKResponse cacheResp = new SDKResponse();
                    cacheResp.setCode(resp.getCode());
                    cacheResp.setDesc(resp.getDesc());
                    cacheResp.setData("data", resp.getData("data"));
                    cacheResp.setData("game_config", resp.getData("game_config"));
                    SDKLoginInfo.getInstance().setResp(cacheResp);

                    if (resp.getCode() == SDKResponse.SUCCESS) {
                        JSONObject dataJson = (JSONObject)resp.getData("data");
                        // game_config from the server becomes the user's ext, and it is returned
                        // to the game as "ext".
                        JSONObject ext = (JSONObject)resp.getData("game_config");

                        // A SUCCESS reply without a non-empty "data" object still counts as a
                        // failed login.
                        if (dataJson == null || dataJson.length() == 0) {
                            resp.setCode(SDKResponse.LOGIN_FAILURE);
                        } else {
                            String uuid = dataJson.optString("uuid", "");
                            String token = dataJson.optString("check_token", "");
                            String platform = SDKConfig.FY_PLATFORM_NAME;
                            String uid = "";
                            String nickname = "";
                            String username = "";
                            JSONObject userJson = dataJson.optJSONObject("user");
                            if (userJson != null) {
                                // Nickname and username both take the server user's "name" field.
                                uid = userJson.optString("id", "");
                                nickname = userJson.optString("name", "");
                                username = userJson.optString("name", "");
                            }
                            // Non-empty values the caller put in loginInfo win over the server's.
                            // With a loginInfo uid of "a1" and a server id of "77", uid becomes
                            // "a1"; with no or an empty loginInfo uid it becomes "77".
                            String tempUid = (String)loginInfo.getData("uid");
                            String tempNickname = (String)loginInfo.getData("nickname");
                            String tempUsername = (String)loginInfo.getData("username");

                            uid = (tempUid != null && tempUid.length() != 0)? tempUid : uid;
                            nickname = (tempNickname != null && tempNickname.length() != 0)? tempNickname : nickname;
                            username = (tempUsername != null && tempUsername.length() != 0)? tempUsername : username;

                            user.setUuid(uuid);
                            user.setToken(token);
                            user.setPlatform(platform);
                            user.setUid(uid);
                            user.setNickname(nickname);
                            user.setUsername(username);
                            user.setExt(ext);
                            // The whole server data object is kept on the user, not only the
                            // fields picked out above.
                            user.setData(dataJson);

                            // resp now carries the normalised identity fields, so the callback
                            // need not parse the server JSON.
                            resp.setData("uuid", uuid);
                            resp.setData("token", token);
                            resp.setData("platform", SDKConfig.FY_PLATFORM_NAME);
                            resp.setData("uid", uid);
                            resp.setData("nickname", nickname);
                            resp.setData("username", username);
                            resp.setData("ext", ext);

                            // Called only after the user object holds the new uuid and username,
                            // so the data center records this account.
                            SDKDataInfo dataInfo = new SDKDataInfo();
                            createUser(dataInfo);
                        }
                    } else {
                        resp.setCode(SDKResponse.LOGIN_FAILURE);
                    }

                    // Called exactly once per finish, whatever the outcome, with SUCCESS or
                    // LOGIN_FAILURE as the code.
                    baseCallback.checkLoginCallback(resp);
                }
            });
            req.execute();
        }
    }

    /***************************************************************************
     * 数据中心 public func
     **************************************************************************/

    // 数据中心：激活和启动
    public void activate(Context context, SDKDataInfo dataInfo) {
        // 数据中心：飞语自己的
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // Joins the app id, app key and channel from config with the version and region given
            // per call.
            FYDataInitInfo initInfo = new FYDataInitInfo();
            initInfo.setAppId(SDKConfig.FY_DATA_APPID);
            initInfo.setAppKey(SDKConfig.FY_DATA_APPKEY);
            initInfo.setChannelId(SDKConfig.FY_DATA_CHANNELID);
            initInfo.setGameVersion(dataInfo.getGameVersion());
            initInfo.setRegionCode(dataInfo.getRegionCode());
            fydata.start(context, initInfo);
        }
    }

    // 数据中心：进入游戏
    public void enterGame(SDKDataInfo dataInfo) {
        // 数据中心：飞语自己的
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            Log.w("FYDATA", dataInfo.getPid() + "");
            // One enterGame reports both a role creation and a login for the same sid and pid,
            // each with the current user's uuid.
            fydata.doCreateRole(dataInfo.getSid(), dataInfo.getPid(), user.getUuid());
            fydata.doLogin(dataInfo.getSid(), dataInfo.getPid(), user.getUuid());
        }
    }

    // 数据中心：创建用户
    public void createUser(SDKDataInfo dataInfo) {
        // 数据中心：飞语自己的
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // Reports the uuid and username the user object holds now, whatever the passed
            // dataInfo contains.
            fydata.doCreatUser(user.getUuid(), user.getUsername());
        }
    }

    // 数据中心：创建角色
    public void createRole(SDKDataInfo dataInfo) {
        // 数据中心：飞语自己的
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            fydata.doCreateRole(dataInfo.getSid(), dataInfo.getPid(), user.getUuid());
        }
    }

    // 数据中心：统计更新角色等级
    public void updateRole(String level) {
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // The level is passed as a string, exactly as received.
            fydata.doUpdateRole(level);
        }
    }

    // 数据中心：记录事件
    public void recordEvent(String event, HashMap<String, String> segment) {
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // The segment map is forwarded as given; from the bridge it holds a single key/value
            // pair.
            fydata.doRecordEvent(event, segment);
        }

    }

    // 数据中心：记录错误
    public void logError(String name, String reason, String stack) {
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // From the bridge, each of the three strings is "" when its key is missing.
            fydata.doReportCrash(name, reason, stack);
        }
    }

    // 数据中心：记录内购
    public void logIap(String orderId, String key, String value, String info) {

    }

    // 数据中心：获取DiviceId
    public String getDiviceId(Context context) {
        // Not gated by FY_DATA_SWITCH, so a device id is asked from FYData even when data
        // reporting is off.
        return fydata.getDeviceId(context);
    }

    // 数据上报：记录游戏上报
    public void recordGame(SDKGameInfo gameInfo) {
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // Copies each game-info field one to one into the data center's own FYDGameInfo type.
            FYDGameInfo info = new FYDGameInfo();
            info.setMission(gameInfo.getMission());
            info.setItem(gameInfo.getItem());
            info.setItemNum(gameInfo.getItemNum());
            info.setItemRemain(gameInfo.getItemRemain());
            info.setCurrency(gameInfo.getCurrency());
            info.setCurrencyNum(gameInfo.getCurrencyNum());
            info.setCurrencyRemain(gameInfo.getCurrencyRemain());
            info.setLevel(gameInfo.getLevel());
            info.setVip(gameInfo.getVip());

            fydata.recordGame(info);
        }
    }

    // 数据上报：记录关卡上报
    public void recordMission(SDKMissionInfo missionInfo) {
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // Same one-to-one copy for missions: mission, status and level.
            FYDMissionInfo info = new FYDMissionInfo();
            info.setMission(missionInfo.getMission());
            info.setStatus(missionInfo.getStatus());
            info.setLevel(missionInfo.getLevel());

            fydata.recordMission(info);
        }
    }

    /***************************************************************************
     * Activity 中的回调
     **************************************************************************/

    public void onCreate(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onCreateCallback(activity, response);
            }
        });
    }

    public void onStart(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onStartCallback(activity, response);
            }
        });
    }

    public void onResumed(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onResumedCallback(activity, response);
            }
        });
    }

    public void onPaused(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onPausedCallback(activity, response);
            }
        });

    }

    public void onStop(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onStopCallback(activity, response);
            }
        });

        // 数据中心：飞语自己的
        if ("1".equals(SDKConfig.FY_DATA_SWITCH)) {
            // Runs on the calling thread. When onStop is called on the UI thread, onStopCallback
            // has already run by this point; from another thread the order is not fixed.
            fydata.doStop();
        }
    }

    public void onDestroy(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onDestroyCallback(activity, response);
            }
        });
    }

    /**
     * The request code, result code and intent reach the callback unchanged, alongside a SUCCESS
     * response.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onActivityResultCallback(activity, requestCode, resultCode, intent, response);
            }
        });
    }

    public void onNewIntent(final Activity activity, final Intent intent) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onNewIntentCallback(activity, intent, response);
            }
        });
    }

    public void onRestart(final Activity activity) {

        // 在UI线程里执行
        activity.runOnUiThread(new Runnable() {

            @Override public void run() {
                SDKResponse response = new SDKResponse();
                response.setCode(SDKResponse.SUCCESS);

                baseCallback.onRestartCallback(activity, response);
            }
        });
    }

    /***************************************************************************
     * 游戏引擎桥接调用
     **************************************************************************/

    public String bridgeCallFunc(final Activity activity, String funcName, String infoJson) {
        // Logs every call with its raw JSON, before any checks run.
        Log.i("FYSDK", "#callFunc->funcName:" + funcName + "->infoJson:" + infoJson);

        // Actions and all error cases return this empty string; only the getter names below return
        // a value.
        String ret = "";

        // A null activity or an empty name returns "" before the JSON is parsed.
        if (activity == null) {
            Log.w("FYSDK", "#callFunc:activity null");
            return ret;
        }

        if (funcName == null || funcName.length() == 0) {
            Log.w("FYSDK", "#callFunc:funcName empty");
            return ret;
        }

        // Parsed once for every branch. Branches that need fields treat a null result as bad
        // input; branches without that check run whatever infoJson contains.
        JSONObject infoJsonObj = SDKJsonUtil.stringToJson(infoJson);

        if ("doInit".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            // Missing keys become "", so doInit still runs with an empty version or region.
            SDKInitInfo initInfo = new SDKInitInfo();
            initInfo.setGameVersion(infoJsonObj.optString("game_version", ""));
            initInfo.setRegionCode(infoJsonObj.optString("region_code", ""));

            doInit(activity, initInfo);

            return ret;
        }

        if ("doLogin".equals(funcName)) {
            doLogin(activity);

            return ret;
        }

        if ("doLogout".equals(funcName)) {
            doLogout(activity);

            return ret;
        }

        if ("doSwitchAccount".equals(funcName)) {
            doSwitchAccount(activity);

            return ret;
        }

        if ("doPay".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            SDKPayInfo payInfo = new SDKPayInfo();
            payInfo.setUserId(infoJsonObj.optString("user_id", ""));
            payInfo.setUsername(infoJsonObj.optString("username", ""));
            payInfo.setRoleId(infoJsonObj.optString("role_id", ""));
            payInfo.setRoleName(infoJsonObj.optString("role_name", ""));
            payInfo.setRoleLevel(infoJsonObj.optString("role_level", ""));
            payInfo.setServerId(infoJsonObj.optString("server_id", ""));
            payInfo.setServerName(infoJsonObj.optString("server_name", ""));
            payInfo.setProductId(infoJsonObj.optString("product_id", ""));
            payInfo.setProductName(infoJsonObj.optString("product_name", ""));
            // Kept as a string here; doPay later divides it by 100 as an integer.
            payInfo.setAmount(infoJsonObj.optString("amount", ""));
            payInfo.setOrderId(infoJsonObj.optString("order_id", ""));
            payInfo.setNotifyUri(infoJsonObj.optString("notify_uri", ""));
            payInfo.setExt(infoJsonObj.optString("ext", ""));
            payInfo.setVipLevel(infoJsonObj.optString("vip_level", ""));
            payInfo.setCoinType(infoJsonObj.optString("coin_type", ""));

            doPay(activity, payInfo);

            return ret;
        }

        if ("doSetting".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            // Only exactly "1" means visible; "true", "0" or a missing key all give false.
            String visible = infoJsonObj.optString("visible", "");
            doSetting(activity, "1".equals(visible));

            return ret;
        }

        if ("doUserCenter".equals(funcName)) {
            doUserCenter(activity);

            return ret;
        }

        if ("doAntiAddiction".equals(funcName)) {
            doAntiAddiction(activity);

            return ret;
        }

        if ("doCollectInfo".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            // Flattens every top-level key with optString, so numbers and nested objects come
            // through as their text.
            HashMap<String, String> infoMap = new HashMap<String, String>();
            Iterator<?> keys = infoJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = infoJsonObj.optString(key, "");
                infoMap.put(key, value);
            }

            doCollectInfo(activity, infoMap);

            return ret;
        }

        if ("doExitGame".equals(funcName)) {
            doExitGame(activity);

            return ret;
        }

        if ("doApplication".equals(funcName)) {
            // The activity serves as the Context that SDKConfig.initConfig receives.
            doApplication(activity);

            return ret;
        }

        if ("activate".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            SDKDataInfo dataInfo = new SDKDataInfo();
            dataInfo.setGameVersion(infoJsonObj.optString("game_version", ""));
            dataInfo.setRegionCode(infoJsonObj.optString("region_code", ""));

            activate(activity, dataInfo);

            return ret;
        }

        if ("enterGame".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            SDKDataInfo dataInfo = new SDKDataInfo();
            dataInfo.setSid(infoJsonObj.optString("sid", ""));
            dataInfo.setPid(infoJsonObj.optString("pid", ""));

            enterGame(dataInfo);

            return ret;
        }

        if ("createUser".equals(funcName)) {
            // The JSON must still parse here even though no field is read, because createUser
            // reports from the user object.
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            SDKDataInfo dataInfo = new SDKDataInfo();

            createUser(dataInfo);

            return ret;
        }

        if ("createRole".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            SDKDataInfo dataInfo = new SDKDataInfo();
            dataInfo.setSid(infoJsonObj.optString("sid", ""));
            dataInfo.setPid(infoJsonObj.optString("pid", ""));

            createRole(dataInfo);

            return ret;
        }

        if ("updateRole".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            String level = infoJsonObj.optString("level", "");
            updateRole(level);

            return ret;
        }

        if ("recordEvent".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            // Only one segment entry is built. A missing key gives the entry "" mapped to the
            // value.
            String event = infoJsonObj.optString("event", "");
            String key = infoJsonObj.optString("key", "");
            String value = infoJsonObj.optString("value", "");

            HashMap<String, String> segment = new HashMap<String, String>();
            segment.put(key, value);

            recordEvent(event, segment);

            return ret;
        }

        if ("logError".equals(funcName)) {
            if (infoJsonObj == null) {
                Log.w("FYSDK", "#callFunc:infoJson error");
                return ret;
            }

            String name = infoJsonObj.optString("name", "");
            String reason = infoJsonObj.optString("reason", "");
            String stack = infoJsonObj.optString("stack", "");

            logError(name, reason, stack);

            return ret;
        }

        if ("getDeviceId".equals(funcName)) {
            // The getters below need no infoJson and return values straight from FYData or
            // SDKConfig.
            return getDiviceId(activity);
        }

        if ("getChannelId".equals(funcName)) {
            return SDKConfig.FY_DATA_CHANNELID;
        }

        if ("getPlatfromName".equals(funcName)) {
            return SDKConfig.FY_PLATFORM_NAME;
        }

        if ("getPlatformAppId".equals(funcName)) {
            return SDKConfig.FY_PLATFORM_APPID;
        }

        if ("getPlatformAppKey".equals(funcName)) {
            return SDKConfig.FY_PLATFORM_APPKEY;
        }

        if ("getDataAppId".equals(funcName)) {
            return SDKConfig.FY_DATA_APPID;
        }

        if ("getDataAppKey".equals(funcName)) {
            return SDKConfig.FY_DATA_APPKEY;
        }

        if ("getPlatformType".equals(funcName)) {
            return SDKConfig.FY_PLATFORM_TYPE;
        }

        // Unknown names are only logged, and the game gets the same empty string as for an action.
        Log.w("FYSDK", "#callFunc:func not exist");

        return ret;
    }
}

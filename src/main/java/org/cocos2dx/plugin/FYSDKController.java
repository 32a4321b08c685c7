/*
 * Connects the game's in-app purchase plugin interface to the account SDK. The constructor stores
 * the activity statically, registers as a PluginWrapper listener so lifecycle calls are passed to
 * SDKAccount, and reads a device ID once. SDK initialisation starts only on the first call to
 * configDeveloperInfo or initConfigDeveloperinfo. The uuid stays null until a successful init or
 * login callback sets it, and payForProduct later sends it. Results go back to the game as
 * JavaScript run on the GL thread, or through IAPWrapper.onPayResult.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.obdavex.youli.android.api.FYData;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.helper.SDKUtils;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.Hashtable;

public class FYSDKController implements InterfaceIAP, PluginListener{
	private static final String TAG = "FYSDKController";
	private static Activity mActivity = null;
	private static FYSDKManager instance = null;
	private String uid = null;
	private String uuid = null;
	private String username = null;
	private String nickname = null;
	private String token = null;
	private String platform = null;
	private String ext = null;
	private String deviceId = null;
	
	/**
	 * Passed to the SDK through doInit, and writes uuid, which payForProduct reads.
	 */
	SDKListener callback = new SDKListener(){

		@Override
		public void initCallback(SDKResponse response)
		{
			Log.i(TAG, "init callback response=====" + response);
			if(response.getCode() == SDKResponse.SUCCESS)
			{
				uuid = (String) response.getData("uuid");
				Log.i("FYSDK", "#single sdk uuid : " + uuid);
				// In "single" platform mode the init uuid is sent to the game at once; in other
				// modes it is sent only by loginCallback.
				if(SDKConfig.FY_PLATFORM_TYPE.equals("single")){
					// The uuid is placed between single quotes in the script; a null uuid becomes
					// the text null.
					PluginHelper.doJScript(mActivity, "vee.FYSDKMgr.setUUid('"+uuid+"');");
				}
			}else{
				Log.i("FYSDK","sdk init fail");
			}
		}

		@Override
		public void loginCallback(SDKResponse response)
		{
			Log.i(TAG, "loginCallback callback response=====" + response);
			if(response.getCode() == SDKResponse.SUCCESS)
			{
				uuid = (String) response.getData("uuid");
				PluginHelper.doJScript(mActivity, "vee.FYSDKMgr.setUUid('"+uuid+"');");
			}
		}

		@Override
		public void logoutCallback(SDKResponse response)
		{
			Log.i(TAG, "logoutCallback callback response=====" + response);
		}

		@Override
		public void payCallback(SDKResponse response)
		{
			Log.i(TAG, "payCallback callback response=====" + response);
			if(response.getCode() == SDKResponse.SUCCESS)
			{
				// Result code 0 means success and 1 means failure; the messages are fixed text.
				IAPWrapper.onPayResult(FYSDKController.this,0,"pay success");
			}else{
				IAPWrapper.onPayResult(FYSDKController.this,1, "pay fail");
			}
		}

		@Override
		public void pausePageCallback(SDKResponse response)
		{
			Log.i(TAG, "pausePageCallback callback response=====" + response);
		}

		@Override
		public void exitGameCallback(SDKResponse response)
		{
			Log.i(TAG, "exitGameCallback callback response=====" + response);
			// SUCCESS means the user confirmed quitting, so the activity finishes and the process
			// exits with code 0. Any other code shows the game's own quit box instead.
			if(response.getCode() == SDKResponse.SUCCESS)
			{
				// 用户选择确认退出游戏
				mActivity.finish();
				System.exit(0);
			}else{
				PluginHelper.doJScript(mActivity, "VeeQuitBox.show();");
			}
		}

		@Override
		public void antiAddictionCallback(SDKResponse response)
		{
			Log.i(TAG, "antiAddictionCallback callback response=====" + response);
		}

		@Override
		public void checkChargeCallback(SDKResponse response)
		{
			Log.i(TAG, "checkChargeCallback callback response=====" + response);
		}
	};


	/**
	 * The device ID is read here, once, so READ_PHONE_STATE must already be granted for it to be
	 * non-empty.
	 */
	public FYSDKController(Context context) {
		mActivity = (Activity)context;
		PluginWrapper.addListener(this);
		deviceId = getDeviceId();
	}

	public String getOnlyId(){
		return deviceId;
	}

	
	/**
	 * Returns "" when the permission is not granted or there is no telephony service. Any
	 * Throwable, such as a SecurityException, is logged and also gives "". getDeviceId itself may
	 * return null.
	 */
	public String getDeviceId(){
		String deviceID = "";
		try {
			if(SDKUtils.checkPermission(mActivity, "android.permission.READ_PHONE_STATE")){
				TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null)
				{
					return "";
				}
				deviceID = tm.getDeviceId();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (FYData.getInstance().isLoggingEnabled())
	           Log.i(FYData.TAG, "DeviceID cannot be determined");
			return "";
	    }
		return deviceID;
	}

	@Override
	public void onCreate(Activity context) {

	}

	@Override
	public void onStart(Activity context) {
		SDKAccount.getInstance().onStart(context);
	}

	@Override
	public void onStop(Activity context) {
		SDKAccount.getInstance().onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		SDKAccount.getInstance().onResumed(context);
	}

	@Override
	public void onPause(Activity context) {
		SDKAccount.getInstance().onPaused(context);
	}

	@Override
	public void onDestroy(Activity context) {
		SDKAccount.getInstance().onDestroy(context);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards with the stored activity, not a parameter, and always returns false.
		SDKAccount.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onRestart(Activity context) {
		SDKAccount.getInstance().onRestart(context);
	}

	@Override
	public void onNewIntent(Activity context, Intent intent) {
		SDKAccount.getInstance().onNewIntent(context, intent);
	}

	/**
	 * Shared by both init entry points, so doInit runs at most once per instance.
	 */
	private boolean isInit=true;
	private void initSDK(Activity activity) {
		SDKInitInfo sdkInitInfo = new SDKInitInfo();
		SDKAccount.getInstance().doInit(activity, sdkInitInfo, callback);

	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		if(isInit){
			isInit = false;
			initSDK(mActivity);
		}
	}
	public void initConfigDeveloperinfo(){
		if(isInit){
			isInit = false;
			initSDK(mActivity);
		}
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		// Keys are case-sensitive, and a missing key gives null for that field. Example: {price
		// "6", ProductID "3"} gives amount "6" and product "3", with the currency fixed to RMB and
		// the server ID to "1".
		String notify_url = productInfo.get("NotifyUri");
		String cpOrderId = productInfo.get("OrderId");
		String amount = productInfo.get("price");
		String name = productInfo.get("name");
		String pid = productInfo.get("ProductID");// 道具序号
		String rolelevel = productInfo.get("RoleLevel");
		SDKPayInfo payInfo = new SDKPayInfo();
		payInfo.setRoleLevel(rolelevel);// 角色等级
		payInfo.setNotifyUri(notify_url);// 设置通知地址
		payInfo.setProductId(pid);
		payInfo.setProductName(name);// 道具名称
		payInfo.setCoinType("RMB");// 货币类型
		payInfo.setAmount(amount);// 价格
		// The uuid from the last successful init or login serves as both user ID and role ID.
		payInfo.setUserId(uuid);
		payInfo.setRoleId(uuid);// 角色id
		payInfo.setRoleName("supercat2");// 角色名称
		payInfo.setServerId("1");
		payInfo.setServerName("supercat2");// 服务器名称
		payInfo.setOrderId(cpOrderId);// 设置订单号，必填
		SDKAccount.getInstance().doPay(mActivity, payInfo);
	}

	@Override
	public void setDebugMode(boolean debug) {
		
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
	
	public void login(){
		// Login and exit are posted to the main thread, so they can be called from other threads
		// such as the GL thread.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKAccount.getInstance().doLogin(mActivity);
			}
		});
	}
	
	public void exitGame() {
		Log.i(TAG, "java fysdk exitGame");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKAccount.getInstance().doExitGame(mActivity);
			}
		});
		
	}
	/**
	 * Reads the same "qudao" extra that AppActivity uses, but without the "GP" fallback, so it may
	 * return empty or null.
	 */
	public String getChannelId() {
		return SDKConfig.getPlatformExtra("qudao");
	}
}

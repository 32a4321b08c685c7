/*
 * Copies the app's manifest meta-data into static string fields and answers lookups in the two
 * extra JSON blobs. initConfig must run before any field is read, since until then every field is
 * null; afterwards a key absent from the manifest reads as "", because FYDMetaDataUtil returns ""
 * for it. Non-string meta-data values are stored as their text form. getGameExtra and
 * getPlatformExtra parse their blob on every call and return "" when the blob is empty or the key
 * is absent.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class FYDConfig{
	
	public static final String LOG_TAG="FYData";
    
	//游戏相关
    public static String FY_GAME_CODE;
    public static String FY_GAME_NAME;
    public static String FY_GAME_ORIENTATION;
    public static String FY_GAME_ACTIVITY;
    public static String FY_GAME_VERSION;
    public static String FY_GAME_EXTRA_JSON;
    public static String FY_GAME_DEBUG;

    //数据分析
    public static String FY_DATA_APPID;
    public static String FY_DATA_APPKEY;
    public static String FY_DATA_SWITCH;
    public static String FY_DATA_CHANNELID;
    
    //平台
    public static String FY_PLATFORM_NAME;
    public static String FY_PLATFORM_SERVER_VERSION;
    public static String FY_PLATFORM_APPID;
    public static String FY_PLATFORM_APPKEY;
    public static String FY_PLATFORM_PAYID;
    public static String FY_PLATFORM_PAYKEY;
    public static String FY_PLATFORM_EXTRA_JSON;
    public static String FY_PLATFORM_EXIT_DIALOG;
    public static String FY_PLATFORM_SERVERID;
    public static String FY_PLATFORM_HAS_SPLASH;
    public static String FY_PLATFORM_TYPE;
    

	/**
	 * Each field is read from the meta-data key of the same name; calling this again reloads every
	 * field, and a null context sets every field to "".
	 */
	public static void initConfig(Context context){
		FY_GAME_CODE = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_CODE");
		FY_GAME_NAME = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_NAME");
		FY_GAME_ORIENTATION = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_ORIENTATION");
		FY_GAME_ACTIVITY = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_ACTIVITY");
		FY_GAME_VERSION = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_VERSION");
		FY_GAME_EXTRA_JSON = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_EXTRA_JSON");
		FY_GAME_DEBUG = FYDMetaDataUtil.getStringMetaData(context,"FY_GAME_DEBUG");
		FY_DATA_APPID = FYDMetaDataUtil.getStringMetaData(context,"FY_DATA_APPID");
		FY_DATA_APPKEY = FYDMetaDataUtil.getStringMetaData(context,"FY_DATA_APPKEY");
		FY_DATA_SWITCH = FYDMetaDataUtil.getStringMetaData(context,"FY_DATA_SWITCH");
		FY_DATA_CHANNELID = FYDMetaDataUtil.getStringMetaData(context,"FY_DATA_CHANNELID");
		FY_PLATFORM_NAME = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_NAME");
		FY_PLATFORM_SERVER_VERSION = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_SERVER_VERSION");
		FY_PLATFORM_APPID = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_APPID");
		FY_PLATFORM_APPKEY = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_APPKEY");
		FY_PLATFORM_PAYID = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_PAYID");
		FY_PLATFORM_PAYKEY = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_PAYKEY");
		FY_PLATFORM_EXTRA_JSON = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_EXTRA_JSON");
		FY_PLATFORM_EXIT_DIALOG = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_EXIT_DIALOG");
		FY_PLATFORM_SERVERID = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_SERVERID");
		FY_PLATFORM_HAS_SPLASH = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_HAS_SPLASH");
		FY_PLATFORM_TYPE = FYDMetaDataUtil.getStringMetaData(context,"FY_PLATFORM_TYPE");
		Log.i(LOG_TAG, "#init config finish");
		
	}
	
	public static String getGameExtra(String key) {
		// The raw text is checked before parsing, so an unset blob never reaches the JSON parser.
		if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
			return "";
		}

		JSONObject exJson = SDKJsonUtil.stringToJson(FY_GAME_EXTRA_JSON);
		// optString with default "" gives "" for an absent key and returns non-string values as
		// text.
		return exJson.optString(key, "");
	}

	public static String getPlatformExtra(String key) {
		if (FY_PLATFORM_EXTRA_JSON == null || "".equals(FY_PLATFORM_EXTRA_JSON)) {
			return "";
		}

		JSONObject exJson = SDKJsonUtil.stringToJson(FY_PLATFORM_EXTRA_JSON);
		// Follows the same rules as getGameExtra, applied to the platform blob.
		return exJson.optString(key, "");
	}
}

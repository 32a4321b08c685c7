/*
 * Runs every SDK server request the same way: addParam builds the URL-encoded body, execute starts
 * a new thread that calls post and then posts the result to the main looper, and post turns the
 * raw reply into an SDKResponse. The callback therefore runs on the main thread, once for each
 * execute call.
 */
package com.obdavex.youli.sdk.base.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdavex.youli.android.api.SDKUrlConnection;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared part of the SDK server requests: the form body, the blocking POST and the reading of the
 * reply {"code":0,"desc":"...","data":{...},"game_config":{...}}.
 */
class SDKServerCall {

	/**
	 * Appends key=value to a form body, the value URL-encoded; null is sent as "".
	 */
	static void addParam(StringBuilder body, String key, String value) {
		// The separator goes before every pair but the first, so adding a=1 and then b=2 yields
		// a=1&b=2.
		if (body.length() != 0) {
			body.append('&');
		}
		try {
			body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts body to url in the background and hands the response to callback on the main thread.
	 */
	static void execute(final String url, final String body, final int failureCode, final SDKRequestCallback callback) {
		// The handler is created on the calling thread but bound to the main looper, so calling
		// execute from any thread still delivers the result on the main one.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override public void run() {
				final SDKResponse response = post(url, body, failureCode);
				mainHandler.post(new Runnable() {

					@Override public void run() {
						callback.finish(response);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts body to url on the calling thread (never the main one). A failed request or a reply that
	 * is not a JSON object gives failureCode.
	 */
	static SDKResponse post(String url, String body, int failureCode) {
		Log.i("FYSDK", "#request " + url + " " + body);
		String result = new SDKUrlConnection().doPost(url, body);
		Log.i("FYSDK", "#response " + url + " " + result);

		SDKResponse response = new SDKResponse();
		if (result == null) {
			response.setCode(failureCode);
			response.setDesc("request failed");
			return response;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A reply without "code" counts as the failure code, not as success; data and
			// game_config become null when they are absent or not objects.
			response.setCode(json.optInt("code", failureCode));
			response.setDesc(json.optString("desc", ""));
			response.setData("data", json.optJSONObject("data"));
			response.setData("game_config", json.optJSONObject("game_config"));
		} catch (JSONException e) {
			response.setCode(failureCode);
			response.setDesc("bad response");
		}
		return response;
	}
}

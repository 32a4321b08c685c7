/*
 * Holds one event and converts it to and from JSON under the keys "event", "time" and "data";
 * formJSON reads what toJSON writes.
 */
package com.obdavex.youli.android.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * event data model
 */
public class Event {

	/**
	 * event key
	 */
	public String key;

	/**
	 * segmentation
	 */
	public Map<String, String> segmentation;

	/**
	 * timestamp
	 */
	public int timestamp;

	private static final String KEY_KEY = "event";
	private static final String SEGMENTATION_KEY = "data";
	private static final String TIMESTAMP_KEY = "time";

	JSONObject toJSON() {

		JSONObject json = new JSONObject();

		try {
			// 事件名称
			json.put(KEY_KEY, key);
			// 记录事件时间
			json.put(TIMESTAMP_KEY, timestamp);

			if (segmentation != null) {
				// Segmentation becomes a nested object; a null map leaves "data" out entirely.
				json.put(SEGMENTATION_KEY, new JSONObject(segmentation));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	static Event formJSON(JSONObject json) {
		Event event = new Event();

		try {
			if (!json.isNull(KEY_KEY)) {
				event.key = json.getString(KEY_KEY);
			}

			// A missing or non-numeric "time" gives 0.
			event.timestamp = json.optInt(TIMESTAMP_KEY);

			if (!json.isNull(SEGMENTATION_KEY)) {
				final JSONObject segm = json.getJSONObject(SEGMENTATION_KEY);
				final Map<String, String> segmentation = new HashMap<String, String>(segm.length());

				Iterator<String> nameItr = segm.keys();
				while (nameItr.hasNext()) {
					final String key = nameItr.next();
					// Null entries under "data" are dropped instead of stored.
					if (!segm.isNull(key)) {
						segmentation.put(key, segm.getString(key));
					}
				}

				event.segmentation = segmentation;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			event = null;
		}

		// An event is returned only if it parsed and has a non-empty name; otherwise the result is
		// null.
		if (event == null || event.key == null || event.key.length() <= 0) {
			event = null;
		}

		return event;
	}

}

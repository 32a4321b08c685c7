package com.obdavex.youli.android.api;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 事件队列
 */
public class EventQueue {

	private final DataStorage storage;

	public EventQueue(DataStorage storage) {
		this.storage = storage;
	}

	public int size() {
		return storage.events().length;
	}

	/**
	 * Returns the stored events and then removes all of them from storage, so each event is handed
	 * out once.
	 */
	public List<Event> events() {
		final List<Event> events = storage.eventsList();
		// 收集事件
		JSONArray eventArray = new JSONArray();
		for (Event e : events) {
			eventArray.put(e.toJSON());
		}
		// 立即移除
		storage.removeEvents();

		return events;
	}

	/**
	 * Record one event to a queue
	 * 
	 * @param key
	 *            Name of the event
	 * @param segmentation
	 *            Segmentation
	 */
	public void recordEvent(String key, Map<String, String> segmentation) {
		// Integer.valueOf throws if the timestamp string is not a whole number within int range.
		final int timestamp = Integer.valueOf(FYUtils.getCurrentTimestamp());
		storage.addEvent(key, segmentation, timestamp);
	}

}

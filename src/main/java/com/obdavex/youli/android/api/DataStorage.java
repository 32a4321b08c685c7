/*
 * Keeps two ordered lists of strings in one private SharedPreferences file, each stored as the
 * JSON text of an array. Every public method is synchronized on the instance and performs a full
 * read, change and write. The sending worker and a reporting thread that share one DataStorage
 * therefore never interleave their updates.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data centre's store in SharedPreferences: recorded events waiting to be sent, and the
 * requests ConnectionQueue has not yet sent, each kept in order as a JSON array of strings.
 */
public class DataStorage {

  private static final String PREFS_NAME = "FYDATA_STORAGE";
  private static final String EVENTS_KEY = "EVENTS";
  private static final String CONNECTIONS_KEY = "CONNECTIONS";

  private final SharedPreferences preferences;

  public DataStorage(Context context) {
    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * The stored events, each as its JSON text.
   */
  public synchronized String[] events() {
    // Each entry is already the JSON text that addEvent wrote.
    List<String> events = read(EVENTS_KEY);
    return events.toArray(new String[events.size()]);
  }

  /**
   * The stored events as Event objects. Entries that do not parse are skipped.
   */
  public synchronized List<Event> eventsList() {
    List<Event> events = new ArrayList<Event>();
    for (String s : read(EVENTS_KEY)) {
      try {
        // A null from Event.formJSON is dropped, just like an entry that fails to parse.
        Event event = Event.formJSON(new JSONObject(s));
        if (event != null) {
          events.add(event);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return events;
  }

  public synchronized void removeEvents() {
    // Clears every stored event at once; no method removes only some of them.
    preferences.edit().remove(EVENTS_KEY).commit();
  }

  public synchronized void addEvent(String key, Map<String, String> segmentation, int timestamp) {
    Event event = new Event();
    event.key = key;
    event.segmentation = segmentation;
    event.timestamp = timestamp;
    List<String> events = read(EVENTS_KEY);
    // Appended after the existing entries, so events() keeps recording order.
    events.add(event.toJSON().toString());
    write(EVENTS_KEY, events);
  }

  /**
   * The requests not yet sent, oldest first.
   */
  public synchronized String[] connections() {
    List<String> connections = read(CONNECTIONS_KEY);
    return connections.toArray(new String[connections.size()]);
  }

  public synchronized void addConnection(String data) {
    List<String> connections = read(CONNECTIONS_KEY);
    // Appended at the end, so connections() returns oldest first; duplicates are kept as separate
    // entries.
    connections.add(data);
    write(CONNECTIONS_KEY, connections);
  }

  /**
   * Removes the first stored request equal to data.
   */
  public synchronized void removeConnection(String data) {
    List<String> connections = read(CONNECTIONS_KEY);
    // Nothing is written when data is absent, for example after an earlier drain already removed
    // it.
    if (connections.remove(data)) {
      write(CONNECTIONS_KEY, connections);
    }
  }

  private List<String> read(String key) {
    List<String> list = new ArrayList<String>();
    try {
      // A missing key reads as "[]", which gives an empty list.
      JSONArray array = new JSONArray(preferences.getString(key, "[]"));
      for (int i = 0; i < array.length(); i++) {
        list.add(array.getString(i));
      }
    } catch (JSONException e) {
      // When the stored text does not parse, the list keeps the entries read before the error,
      // possibly none.
      e.printStackTrace();
    }
    return list;
  }

  // commit, not apply: a crash report is stored just before the process dies.
  private void write(String key, List<String> list) {
    // The whole list is written back, so every add or remove rewrites all the stored entries for
    // that key.
    preferences.edit().putString(key, new JSONArray(list).toString()).commit();
  }

}

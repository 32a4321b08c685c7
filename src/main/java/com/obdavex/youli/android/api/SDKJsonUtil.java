/*
 * Static helpers that convert between maps, JSON text and org.json objects, each turning null
 * input into an empty result instead of throwing.
 */
package com.obdavex.youli.android.api;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装常用的JSON操作
 */
public class SDKJsonUtil {

  /**
   * 将Map转成Json字符串
   * 
   * @param map
   */
  public static String mapToJsonString(Map<String, Object> map) {

    // A null map gives an empty string, while a JSONException during building gives null, so
    // callers may see either.
    if (map == null) {
      return "";
    }
    try {
      JSONObject obj = new JSONObject();
      Iterator<String> iterator = map.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = map.get(key);
        // A nested map is converted recursively and stored as its JSON text. Example: {a={b=1}}
        // becomes {"a":"{\"b\":1}"}, a quoted string rather than a nested object.
        if (map.get(key) instanceof Map) {
          Map<String, Object> newMap = (Map<String, Object>) map.get(key);
          value = mapToJsonString(newMap);
        }
        obj.put(key, value);
      }
      return obj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 将Json的string转成Json对象
   * 
   * @param jsonString
   * @return JSONObject
   */
  public static JSONObject stringToJson(String jsonString) {
    // Null and malformed input both yield an empty object, so callers can use the opt methods
    // without a null check.
    JSONObject json = new JSONObject();
    if (null != jsonString) {
      try {
        json = new JSONObject(jsonString);
      } catch (JSONException e) {
        json = new JSONObject();
      }
    }
    return json;
  }

  /**
   * 将Json对象转成String
   * 
   * @param json
   * @return String
   */
  public static String JsonToString(JSONObject json) {
    String jsonSr = "";
    if (null != json) {
      jsonSr = json.toString();
    }
    return jsonSr;
  }
}

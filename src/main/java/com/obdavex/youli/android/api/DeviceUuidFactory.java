/*
 * Computes the id once in the constructor and caches it in a field. After the first launch the
 * stored value is read back unchanged, so the id stays the same even if ANDROID_ID later changes.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * This device's id for the data centre, made once from ANDROID_ID (or at random when that is
 * missing or the known shared value) and kept in SharedPreferences across launches.
 */
public class DeviceUuidFactory {

  private static final String PREFS_FILE = "fydata_device_id";
  private static final String PREFS_DEVICE_ID = "device_id";
  // Many devices of one old Android release share this ANDROID_ID, so it identifies nothing.
  private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

  private final String uuid;

  public DeviceUuidFactory(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    String id = prefs.getString(PREFS_DEVICE_ID, null);
    // An empty stored string counts as missing and is replaced.
    if (id == null || id.length() == 0) {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      try {
        if (androidId != null && androidId.length() != 0 && !SHARED_ANDROID_ID.equals(androidId)) {
          // A name-based (version 3) UUID of the ANDROID_ID bytes, so the same ANDROID_ID always
          // yields the same id, even after the prefs are cleared.
          id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
        } else {
          id = UUID.randomUUID().toString();
        }
      } catch (UnsupportedEncodingException e) {
        id = UUID.randomUUID().toString();
      }
      // commit writes before the constructor returns, so a second factory made right after reads
      // the same id.
      prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
    }
    uuid = id;
  }

  public String getDeviceUUID() {
    return uuid;
  }

}

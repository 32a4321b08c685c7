/*
 * Picks the analytics API base URL: a non-empty region code is spliced into the host name,
 * otherwise the fixed default URL is returned.
 */
package com.obdavex.youli.android.api;

public class FYDataConfig {

  public static final String FYDATA_REGION_CODE_ASIA_PACIFIC = "ap";
  public static final String FYDATA_BASE_URL = "https://api-dc.sdk.example/da/v2.0/";

  public static String getRegionUrl(String regionCode) {
    if (null != regionCode && regionCode.length() > 0) {
      return "https://api-dc-" + regionCode + ".sdk.example/da/v2.0/";
    } else {
      return FYDATA_BASE_URL;
    }
  }

}

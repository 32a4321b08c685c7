/*
 * Stateless static helpers that share one Random instance.
 */
package com.obdavex.youli.android.api;

import java.util.Random;

/**
 * Small helpers of the data centre: a random draw and the current time in seconds.
 */
public class FYUtils {

  private static final Random random = new Random();

  /**
   * A whole number from min to max, both ends included.
   */
  public static int randomNumber(int min, int max) {
    // max must be at least min. For example, 3 and 5 give 3 + nextInt(3), so the result is 3, 4 or
    // 5.
    return min + random.nextInt(max - min + 1);
  }

  /**
   * Seconds since 1970 as text, e.g. "1700000000".
   */
  public static String getCurrentTimestamp() {
    // Integer division drops the milliseconds.
    return String.valueOf(System.currentTimeMillis() / 1000);
  }

}

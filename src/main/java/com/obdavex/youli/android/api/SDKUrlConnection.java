/*
 * Sends one form-encoded POST per call and reads the whole reply into a string. Any failure is
 * logged and turned into null, so callers need only a null check.
 */
package com.obdavex.youli.android.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP POST of a form body. Blocking, so callers run it off the main thread.
 */
public class SDKUrlConnection {

  private static final int TIMEOUT = 10000;

  /**
   * Returns the response body, or null when the connection fails or the status is not 2xx.
   */
  public String doPost(String url, String body) {
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(TIMEOUT);
      conn.setReadTimeout(TIMEOUT);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

      // A null body is sent as an empty one. The length comes from the byte count, not the char
      // count, so non-ASCII text is framed correctly.
      byte[] data = (body == null ? "" : body).getBytes("UTF-8");
      conn.setFixedLengthStreamingMode(data.length);
      OutputStream out = conn.getOutputStream();
      out.write(data);
      out.close();

      int code = conn.getResponseCode();
      // Only 200 to 299 count; redirects and errors both return null without the body being read.
      if (code < 200 || code >= 300) {
        Log.w(FYData.TAG, "#doPost " + url + " status " + code);
        return null;
      }

      InputStream in = conn.getInputStream();
      ByteArrayOutputStream result = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int len;
      while ((len = in.read(buffer)) != -1) {
        result.write(buffer, 0, len);
      }
      in.close();
      return result.toString("UTF-8");
    } catch (Exception e) {
      Log.w(FYData.TAG, "#doPost " + url + " failed: " + e);
      return null;
    } finally {
      // Disconnect runs on every path, including the early null return.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

}

/*
 * Sends tag-prefixed log messages only when a runtime check passes. Each public method maps to a
 * numeric level (verbose 0, debug 1, info 2, warn 3, error 4) and forwards to one of the two Log
 * overloads. Those overloads call logEnable and, only when it returns true, hand the level, the
 * tag with "TNC_" prepended, an optional map and the content to JDCLogUtils.
 */
package com.weltetia.common.corepage.core;

import androidx.core.text.b_2;

import com.weltetia.common.corepage.core.log.JDCLogUtils;

import java.util.HashMap;

public class TncLog {
  public static void Log(int logLevel, String tag, String content) {
    // The gate is evaluated again on every call rather than cached in this class.
    if (logEnable()) {
      JDCLogUtils.log(logLevel, "TNC_" + tag, content);
    }
  }

  public static void logD(String tag, String content) {
    Log(1, tag, content);
  }

  public static void logE(String tag, String content) {
    Log(4, tag, content);
  }

  public static boolean logEnable() {
    return b_2.a("JDUniformRecommend", "tncLogEnable", "tncLogEnable", "0", "1");
  }

  public static void logI(String tag, String content) {
    Log(2, tag, content);
  }

  public static void logV(String tag, String content) {
    Log(0, tag, content);
  }

  public static void logW(String tag, String content) {
    Log(3, tag, content);
  }

  /**
   * Same gate and prefix as the three-argument form, with the map passed through beside the
   * content.
   */
  public static void Log(int logLevel, String tag, HashMap<String, Object> map, String content) {
    if (logEnable()) {
      JDCLogUtils.log(logLevel, "TNC_" + tag, map, content);
    }
  }

  public static void logD(HashMap<String, Object> map, String tag, String content) {
    Log(1, tag, map, content);
  }

  public static void logE(HashMap<String, Object> map, String tag, String content) {
    Log(4, tag, map, content);
  }

  /**
   * Unlike the other map overloads, this one takes the map last, after tag and content, so moving
   * a call between logI and another level means reordering its arguments.
   */
  public static void logI(String tag, String content, HashMap<String, Object> map) {
    Log(2, tag, map, content);
  }

  public static void logV(HashMap<String, Object> map, String tag, String content) {
    Log(0, tag, map, content);
  }

  public static void logW(HashMap<String, Object> map, String tag, String content) {
    Log(3, tag, map, content);
  }
}

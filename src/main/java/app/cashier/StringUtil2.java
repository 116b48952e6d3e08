/*
 * Provides small string and storage helpers: lenient integer parsing, emptiness tests,
 * byte-limited truncation, URL-safe Base64, and loading a map from a key-value file with backup
 * recovery. Each helper reports failure through its return value (0 or null) instead of throwing.
 */
package app.cashier;

import android.text.TextUtils;
import android.util.Base64;

import com.weltetia.app.mall.privacy.JDPrivacyStateListener;

import io.daltaza.StoreLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import xml.XmlMapReader;

final public class StringUtil2 implements JDPrivacyStateListener {

  /**
   * Returns 0 for null, empty, non-numeric or out-of-range text such as "12a" or "3000000000";
   * "-5" gives -5.
   */
  public static int parseIntSafe(String val) {
    int result = 0;
    try {
      if (!TextUtils.isEmpty(val)) {
        result = Integer.parseInt(val);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static boolean isNotEmpty(String str) {
    return str != null && str.length() > 0;
  }

  public static final boolean isNotBlank(String str) {
    return str != null && str.trim().length() > 0;
  }

  // 按字节截取前32位，末尾被截断的字符会被去掉
  public static String truncateUtf8(String encryptParam) {
    // Bytes come from the platform default charset. Input of up to 32 bytes is returned as is.
    // Otherwise the first 32 bytes are decoded, and if the last decoded character differs from the
    // input at that index, the cut split a character and that character is dropped. A 40-character
    // ASCII string yields its first 32 characters.
    if (encryptParam != null) {
      byte[] encodeJdosTokenBytes = encryptParam.getBytes();
      if (encodeJdosTokenBytes.length <= 32) {  //字节
        return encryptParam;
      }
      String truncated = new String(encodeJdosTokenBytes, 0, 32);
      int lastIndex = truncated.length() - 1;
      if (encryptParam.charAt(lastIndex) == truncated.charAt(lastIndex)) {
        return truncated;
      }
      if (truncated.length() >= 2) {
        return truncated.substring(0, lastIndex);
      }
    }
    return null;
  }


  public static String encodeBase64(byte[] data) {
    try {
      // URL_SAFE writes '-' and '_' in place of '+' and '/'. With NO_PADDING and NO_WRAP, one
      // input byte encodes to 2 characters with no trailing "==" and no newline.
      return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  public static HashMap readXmlMap(String xmlPath, String flag) {
    HashMap map = null;
    BufferedInputStream stream = null;
    try {
      File file = new File(xmlPath, flag + ".kvd");
      File backup = new File(xmlPath, flag + ".back");
      // A leftover backup is taken as the current copy: it replaces the main file before the read.
      if (backup.exists()) {
        file.delete();
        backup.renameTo(file);
      }
      if (!file.canRead()) {
        return null;
      }
      try {
        stream = new BufferedInputStream(new FileInputStream(file), 16 * 1024);
        return XmlMapReader.read(stream);
      } catch (Exception e) {
        file.getAbsolutePath();
        StoreLog.logError(new Exception("read xml", e), flag);
      } finally {
        try {
          if (stream != null) stream.close();
        } catch (Exception ignored) {
        }
      }
    } catch (Throwable ignored) {
    }
    return map;
  }
}

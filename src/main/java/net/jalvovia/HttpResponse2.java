/*
 * Holds a response's status, body bytes and first-value headers, and decodes the body as JSON in
 * the charset that Content-Type names.
 */
package net.jalvovia;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResponse2 {
  public int statusCode;
  public byte[] body;
  public HashMap headers;

  /**
   * Returns null for a null body or for text that is not a JSON object; an unsupported charset
   * name falls back to the platform default.
   */
  public JSONObject toJsonObject() {
    if (null == body) {
      return null;
    }
    String result = "";
    try {
      result = new String(body, parseCharset(headers));
    } catch (UnsupportedEncodingException e1) {
      result = new String(body);
    }
    try {
      return new JSONObject(result);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // ignore
    }
    return null;
  }

  /**
   * Scans only the parameters after the media type for a lowercase charset key. "application/json;
   * charset=GBK" gives GBK; no header or no match gives UTF-8.
   */
  public static String parseCharset(HashMap headers) {
    String charset = "UTF-8";
    if (headers != null && !headers.isEmpty()) {
      String contentType = (String) headers.get("Content-Type");
      if (contentType != null) {
        String[] params = contentType.split(";");

        for (int i = 1; i < params.length; ++i) {
          String[] pair = params[i].trim().split("=");
          if (pair.length == 2 && pair[0].equals("charset")) {
            return pair[1];
          }
        }
      }
    }

    return charset;
  }
}

/*
 * Turns a protocol Request into an HttpSetting, queues it on the shared asynchronous HttpGroup
 * pool and reports the result through the request's listener. The method a copies headers and
 * flags, picks the response type and verb, then checks the URL host. Gateway hosts get the body
 * split into decoded form parameters, while other hosts get raw bytes with extra statistics and
 * business-layer retries turned off. The pool's callbacks pass through buildResponse and
 * toNetworkError to reach the listener.
 */
package app.network;

import android.text.TextUtils;

import cashier.payresult.PayResultData;

import com.jd.network.protocol.JDNetworkProtocol;
import com.jd.network.protocol.model.NetworkError;
import com.jd.network.protocol.model.Request;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class RequestSender implements JDNetworkProtocol {
  @Override
  public void a(final Request input) {
    HttpSetting httpSetting = new HttpSetting();
    httpSetting.setUrl(input.a);
    httpSetting.setHost(null);
    httpSetting.setUrlPath(null);
    httpSetting.setFunctionId(null);
    httpSetting.setCallTimeout(0);
    httpSetting.setHeaderMap(input.b);
    httpSetting.setForcePrivateProtocol(input.f);
    httpSetting.setEnableHttpDns(input.i);
    httpSetting.setEnableNorbeLor(input.h);
    httpSetting.setUseUniformHeader(false);
    // Only the JSON and bytes kinds set a type; other kinds keep the HttpSetting default and get
    // no data from buildResponse.
    if (input.g == Request.b_2.TYPE_JSON) {
      httpSetting.setType(1000);
    } else if (input.g == Request.b_2.TYPE_BYTES) {
      httpSetting.setType(2000);
    }

    // The verb is matched case-insensitively; an empty verb or anything other than GET or POST
    // leaves the HttpSetting default.
    if (!TextUtils.isEmpty(input.c)) {
      if (TextUtils.equals(input.c.toUpperCase(), "GET")) {
        httpSetting.setPost(false);
      } else if (TextUtils.equals(input.c.toUpperCase(), "POST")) {
        httpSetting.setPost(true);
      }
    }

    // 只有网关域名才把请求体拆成表单参数，其他域名直接发送原始字节
    boolean isFunctionId = true;
    // With an empty URL the flag stays true, so the body is still parsed as form parameters; an
    // unparsable URL escapes as a RuntimeException before anything is queued.
    if (!TextUtils.isEmpty(httpSetting.getUrl())) {
      try {
        String host = new URL(httpSetting.getUrl()).getHost();
        isFunctionId = TextUtils.equals(host, "gateway.shop.example") ||
                TextUtils.equals(host, "staging-gateway.shop.example") ||
                TextUtils.equals(host, "gateway.shop-alt.example");
        if (!isFunctionId) {
          httpSetting.setNeedExtraStatisticParam(false);
        }
      } catch (MalformedURLException e) {
        throw new RuntimeException(e);
      }
    }

    if (isFunctionId) {
      byte[] postBytes = input.d;
      if (postBytes != null) {
        String string = new String(postBytes);
        if (!TextUtils.isEmpty(string)) {
          Map<String, String> map = new HashMap<>();
          // If decoding throws, the pairs parsed so far are still sent, because the map is added
          // after the catch.
          try {
            String[] params = string.split("&");
            for (String param : params) {
              // Example: "a=1&b=&c" yields {a: "1", b: "", c: ""}; only values are URL-decoded as
              // UTF-8, and keys stay as written.
              String[] split = param.split("=");
              String key = split[0];
              String value = split.length < 2 || TextUtils.isEmpty(split[1]) ? "" : URLDecoder.decode(split[1], "UTF-8");
              map.put(key, value);
            }
          } catch (Throwable ignored) {
          }
          httpSetting.putCustomMapParams(map);
        }
      }
    } else {
      httpSetting.setPostRawBytes(input.d);
    }

    if (!isFunctionId) {
      httpSetting.setNeedRetryOnBusinessLayer(false);
    }

    // Every callback catches any Throwable, including one thrown by the listener itself, and
    // reports it through onError; a listener whose onEnd throws therefore also receives onError.
    httpSetting.setListener(new HttpGroup.OnAllListener() {
      @Override
      public void onEnd(HttpResponse httpResponse) {
        try {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            listener.onEnd(buildResponse(input, httpResponse));
          }
        } catch (Throwable e) {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            listener.onError(toNetworkError(e));
          }
        }
      }

      @Override
      public void onError(HttpError httpError) {
        try {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            NetworkError networkError;
            // A null error becomes codes -1, message "unknown" and protocol "0".
            if (httpError != null) {
              networkError = new NetworkError(httpError.getResponseCode(), httpError.getErrorCode(), httpError.getMessage(), null);
            } else {
              networkError = new NetworkError(-1, -1, "unknown", null);
            }
            networkError.protocol = String.valueOf(httpError != null ? httpError.getProtocol() : 0);
            listener.onError(networkError);
          }
        } catch (Throwable e) {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            listener.onError(toNetworkError(e));
          }
        }
      }

      @Override
      public void onProgress(int totalLength, int progress) {
      }

      @Override
      public void onStart() {
        try {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            listener.onStart();
          }
        } catch (Throwable e) {
          final Request.ResponseListener listener = input.e;
          if (listener != null) {
            listener.onError(toNetworkError(e));
          }
        }
      }
    });
    HttpGroup httpGroup = HttpGroupUtils.getHttpGroupaAsynPool();
    httpGroup.add(httpSetting);
  }

  /**
   * Data comes as raw bytes for TYPE_BYTES or as a string for TYPE_JSON; headers, status code and
   * protocol, stored as a string in flag, are always copied.
   */
  private static PayResultData buildResponse(final Request input, final HttpResponse httpResponse) {
    final PayResultData response = new PayResultData();
    if (input.g == Request.b_2.TYPE_BYTES) {
      response.data = httpResponse.getInputData();
    } else if (input.g == Request.b_2.TYPE_JSON) {
      response.data = httpResponse.getString();
    }
    response.extras = httpResponse.getHeader();
    response.resultCode = httpResponse.getStatusCode();
    response.flag = String.valueOf(httpResponse.getProtocol());
    return response;
  }

  /**
   * Thrown exceptions have no response or error code, so both are -1.
   */
  private static NetworkError toNetworkError(Throwable e) {
    return new NetworkError(-1, -1, e.getMessage(), null);
  }
}

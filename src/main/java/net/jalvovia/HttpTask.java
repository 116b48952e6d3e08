/*
 * POSTs a JSON payload from a subclass's buildPayload to a fixed URL on a shared cached pool, and
 * reports through an optional HttpCallback. start registers the task under its tag and submits it.
 * run calls executeWithRetry, which checks connectivity, sends through sendRequest, maps failures
 * to NetworkException codes and asks RetryPolicy about retrying, then unregisters. Setting
 * cancelled suppresses callbacks and aborts sendRequest at its next check.
 */
package net.jalvovia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.json.CashierReporter;

import com.jd.fireeye.network.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public class HttpTask implements Runnable {
  public Future future;
  public final String url;
  /**
   * Once true, the next callback check skips the callback and sendRequest throws -1005.
   */
  public final AtomicBoolean cancelled = new AtomicBoolean();

  /**
   * Shared registry from tag to task. Weak keys and values let entries vanish once they are
   * unreachable elsewhere, and the synchronized wrapper serves the pool threads.
   */
  public final static Map<Object, WeakReference<HttpTask>> tasksByKey = Collections.synchronizedMap(new WeakHashMap<Object, WeakReference<HttpTask>>());
  public int attempts;
  public int timeoutMs = 15000;
  public Object tag;
  public HttpCallback callback;

  public HttpTask(String url) {
    this.url = url;
  }

  // Subclasses supply the request body.
  public String buildPayload(){
      throw null;
  }

  /**
   * Any final NetworkException goes to onError unless the task is cancelled, and finally removes
   * the tag even when another exception escapes.
   */
  @Override
  public final void run() {
    try {
      if (!cancelled.get()) {
        try {
          executeWithRetry();
        } catch (NetworkException e) {
          e.printStackTrace();
          if (!cancelled.get()) {
            if (null != callback) {
              callback.onError(e);
            }
          }
        }
      }
    } finally {
      unregister();
    }
  }

  public final void unregister() {
    if (null == tag) {
      return;
    }
    try {
      tasksByKey.remove(tag);
    } catch (Exception e) {
    }
  }

  /**
   * Repeats sends until one succeeds or RetryPolicy declines. On success it calls onSuccess once;
   * otherwise it throws the last mapped exception.
   */
  public final void executeWithRetry() throws NetworkException {
    // Skip the request when the device reports no active connection
    if (CashierReporter.connectivityManager == null) {
      Context context = CashierReporter.context;
      if (context != null) {
        CashierReporter.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      }
    }
    ConnectivityManager manager = CashierReporter.connectivityManager;
    if (manager != null) {
      try {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network it returns silently with no callback; an error from the query is
        // ignored and sending goes ahead.
        if (info == null || !info.isConnectedOrConnecting()) {
          return;
        }
      } catch (Exception e) {
      }
    }
    Map<String, String> headers = new HashMap<>();
    boolean shouldRetry;
    NetworkException lastException = null;
    HttpResponse2 succeeded = null;

    String postData = buildPayload();
    do {
      shouldRetry = false;
      try {
        // Counted before sending, so RetryPolicy sees 1 after the first try; with its limit of 1,
        // 1 >= 1 declines any retry.
        ++attempts;
        if (CashierReporter.debug) {
          Objects.toString(tag);
        }
        HttpResponse2 response = sendRequest(postData);
        if (CashierReporter.debug) {
          Objects.toString(tag);
        }
        // Non-2xx statuses are thrown so that the NetworkException handler below treats them as a
        // failed attempt.
        if (response.statusCode < 200 || response.statusCode >= 300) {
          throw new NetworkException(response.statusCode);
        }

        // onSuccess runs after the loop, so an exception it throws is not handled as a failed
        // attempt.
        succeeded = response;
        break;
      } catch (final SocketTimeoutException e) {
        if (CashierReporter.debug) {
          e.printStackTrace();
        }
        shouldRetry = RetryPolicy.shouldRetry(e, attempts, this);
        lastException = new NetworkException(e, -1001);
      } catch (SSLException e) {
        if (CashierReporter.debug) {
          e.printStackTrace();
        }
        shouldRetry = RetryPolicy.shouldRetry(e, attempts, this);
        lastException = new NetworkException(e, -1200);
      } catch (NetworkException e) {
        shouldRetry = RetryPolicy.shouldRetry(e, attempts, this);
        int value = e.getErrorCode();
        if (value == 0) {
          value = -1003;
        }
        lastException = new NetworkException(e, value);
      } catch (Exception e) {
        // After cancellation an unexpected exception ends the call with no callback and no throw.
        if (!cancelled.get()) {
          shouldRetry = RetryPolicy.shouldRetry(e, attempts, this);
          lastException = new NetworkException(e, -1002);
          if (CashierReporter.debug) {
            e.printStackTrace();
          }
        } else {
          return;
        }
      }
    } while (shouldRetry);
    if (succeeded != null) {
      if (!cancelled.get()) {
        if (null != callback) {
          callback.onSuccess(succeeded);
        }
      }
      return;
    }
    throw lastException;
  }

  /**
   * Sends one JSON POST. Cancellation is checked before connecting, after writing and after
   * reading, and each check raises code -1005.
   */
  public final HttpResponse2 sendRequest(String postData) throws Exception {
    if (cancelled.get()) {
      throw new NetworkException(-1005);
    }
    HttpURLConnection conn = null;
    URL url = new URL(this.url);
    if ("https".equals(url.getProtocol().toLowerCase())) {
      conn = (HttpsURLConnection) url.openConnection();
    } else {
      conn = (HttpURLConnection) url.openConnection();
    }
    conn.setConnectTimeout(timeoutMs);
    conn.setReadTimeout(timeoutMs);

    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setRequestProperty("Charset", "UTF-8");
    conn.setRequestProperty("Content-Type", "application/json");
    conn.setRequestMethod("POST");
    try {
    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

    if (postData != null) {
      outStream.write(postData.getBytes());
    }

    outStream.flush();
    outStream.close();

    if (cancelled.get()) {
      throw new NetworkException(-1005);
    }
    int responseCode = conn.getResponseCode();
    // getResponseCode returns -1 when the reply is not valid HTTP, and that counts as a failed
    // attempt.
    if (responseCode == -1) {
      throw new NetworkException(responseCode);
    }
    HttpResponse2 response = new HttpResponse2();
    HashMap<String, String> headers = new HashMap<>();
    // Only the first value of each header is kept, and the null key that holds the status line is
    // skipped.
    for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
      if (null != entry.getKey()) {
        headers.put(entry.getKey(), entry.getValue().get(0));
      }
    }
    response.statusCode = responseCode;
    response.headers = headers;

    ByteArrayOutputStream output = null;
    InputStream in = null;
    byte[] result = null;
    // For error statuses getInputStream throws and the body stays null; the IOException is
    // rethrown only for a 2xx status.
    try {
      in = conn.getInputStream();
      output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int n = 0;
      while (-1 != (n = in.read(buffer))) {
        output.write(buffer, 0, n);
      }
      output.flush();
      output.close();
      in.close();
      result = output.toByteArray();
    } catch (IOException e) {
      if (responseCode >= 200 && responseCode < 300) {
        throw e;
      }
    } finally {
      if (null != in) {
        in.close();
      }
      if (null != output) {
        output.close();
      }
    }
    response.body = result;
    if (cancelled.get()) {
      throw new NetworkException(-1005);
    }
    return response;
    } finally {
      conn.disconnect();
    }
  }


  /**
   * Without a tag it uses the current time in milliseconds, so two tasks started in the same
   * millisecond share a key and the later one replaces the earlier.
   */
  public final void start() {
    if (null == tag) {
      tag = System.currentTimeMillis();
    }
    if (null != tag) {
      WeakReference<HttpTask> taskWeakReference = new WeakReference<>(this);
      tasksByKey.put(tag, taskWeakReference);
    }
    future = ThreadPoolHolder.InstanceHolder.INSTANCE.executor.submit(this);
  }

}

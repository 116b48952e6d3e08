/*
 * OkHttp callback for requests whose result is not used: the failure or the response code is
 * logged, and only while OKLog.D is on.
 */
package app.download;

import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of a fire-and-forget request: the outcome is only logged, and the response is closed.
 */
public final class LoggingCallback implements Callback {
    private static final String TAG = "LoggingCallback";

    @Override
    public void onFailure(Call call, IOException e) {
        if (OKLog.D) {
            OKLog.d(TAG, "request failed: " + call.request().url() + ", " + e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (OKLog.D) {
                OKLog.d(TAG, "response " + response.code() + " for " + call.request().url());
            }
        } finally {
            // Closing in finally releases the response even if logging throws; the body is not
            // read.
            response.close();
        }
    }
}

/*
 * OkHttp callback that parses a successful response body as an ApiResponse and passes its data to
 * the TraceListener. A null parse result reaches the listener as a null event. A parsed response
 * that is not successful produces no event, and network failures are ignored.
 */
package app.log;

import java.io.IOException;

import welnodex.TraceListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ReportCallback implements Callback {
    public final TraceListener listener;

    public ReportCallback(TraceListener traceListener) {
        this.listener = traceListener;
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call2, IOException iOException) {
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call2, Response response) throws IOException {
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }
            ApiResponse apiResponse = (ApiResponse) JsonUtils.fromJson(body.string(), ApiResponse.class);
            TraceListener listener = this.listener;
            if (apiResponse == null) {
                listener.onEvent(null);
                return;
            }
            if (apiResponse.isSuccess()) {
                listener.onEvent(apiResponse.getData());
            }
        } else if (response != null) {
            // Unsuccessful responses are closed here; on the success path, body.string() reads the
            // body to its end and closes it.
            response.close();
        }
    }
}

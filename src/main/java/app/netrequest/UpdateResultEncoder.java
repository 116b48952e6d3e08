/*
 * Transport for an update call that sends the payload as plain JSON and never retries. A reply
 * with code 1 goes to onSuccess as the whole parsed object. Any other code, including a missing
 * one read as -99, goes to onFailed along with the raw reply text.
 */
package app.netrequest;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

/**
 * 更新结果
 *
 */
public final class UpdateResultEncoder extends Transport implements Netty.IEncoder {

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String encode(final JSONObject json) throws Throwable {
        String jsonStr = json.toString();
        return jsonStr;
    }

    @Override
    public final boolean shouldRetry(final String jsonResp) {
        return false;
    }

    @Override
    public final String fallbackBody() throws Throwable {
        return null;
    }

    @Override
    public final void onResponse(final String responseStr) {
        try {
            JSONObject json = new JSONObject(responseStr);
            int code = json.optInt("code", -99);
            if (code != 1) {
                this.request.listener.onFailed("[Netty] update resp code[" + code + "] and message[" + responseStr + "]");
            } else {

                this.request.listener.onSuccess(json);
            }
        } catch (Throwable exp) {

            // Reply text that is not JSON, and any exception thrown from the listener, are
            // reported here.
            this.request.listener.onFailed("[Netty] update internal error " + exp.getMessage());
        }
    }

}

/*
 * Transport for a create call that sends the payload as plain JSON text and never asks for a
 * retry. onResponse parses the reply and routes it to the request's listener by its numeric "code"
 * and by whether a usable "result" object is present.
 */
package app.netrequest;

import android.text.TextUtils;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

/**
 * 创建结果
 *
 */
public final class CreateResultEncoder extends Transport implements Netty.IEncoder {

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
            // A missing or non-numeric code reads as -99, which falls into the failure branch.
            int code = json.optInt("code", -99);
            if (code == 3) {
                // Code 3 is passed on as a response with no data, before the success check.
                this.request.listener.onResponse(code, null);
            } else if (code != 1) {
                this.request.listener.onFailed("[Netty] create resp code[" + code + "] and message[" + responseStr + "]");
            } else if (json.has("result")) {
                JSONObject result = json.optJSONObject("result");
                // The result must be an object whose value under the empty key is non-empty and is
                // not the text "null". optString with a null default gives null when that key is
                // absent, and isEmpty counts that as empty. Example: {"code":1,"result":{}} fails
                // here.
                if (result == null || TextUtils.isEmpty(result.optString("", null)) || "null".equals(result.optString(""))) {
                    this.request.listener.onFailed(String.format("[Netty] create resp has no dlb %s", result));
                    return;
                }
                this.request.listener.onSuccess(result);
            } else {
                // 没有 result 字段


                this.request.listener.onFailed("[Netty] create resp code[" + code + "] and containing a empty result [" + responseStr + "]");
            }
        } catch (Throwable exp) {

            // Reply text that is not JSON, and any exception thrown by the listener calls above,
            // are reported here through onFailed.
            this.request.listener.onFailed("[Netty] create internal error " + exp.getMessage());
        }
    }

}

/*
 * Builds the report request for the path set in the constructor. build starts from the common
 * envelope, adds a salt under "16" when a guard is available, and sets "12". It records skipSign
 * from "12" and encodes the payload with the transport, which must implement Netty.IEncoder.
 * SignedReportEncoder reads skipSign when it decides on retries and on how to treat launch
 * replies.
 */
package app.netrequest;

import android.text.TextUtils;

import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.eva.net.Netty;

import app.dlb.UmidManager;

import app.guard.GuardSigner;

import norbelor.init.GuardInitializer;

import org.json.JSONObject;

/**
 * 上报请求
 *
 */
public final class ReportRequest extends Request2 {

    // ============================================================================================
    //   Public Variables
    // ============================================================================================

    /**
     * 是否跳过签名机制
     */
    public boolean skipSign = true;

    // ============================================================================================
    //   赋值默认的请求属性
    // ============================================================================================

    public ReportRequest() {
        this.path = "api/v1/norbelor/report";
        this.host = "";
    }

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        JSONObject payload = PayloadBuilder.buildPayload(this.params, this.meta);
        String salt = null;
        GuardInitializer guard = NetworkParamsBridge.getGuard();
        // The salt is fetched only when NetworkParamsBridge has a guard. A failure keeps it null,
        // and putting null removes "16" from the payload.
        if (guard != null) {
            try {
                salt = GuardSigner.getSalt();
            } catch (Throwable ignore) {

            }
        }
        payload.put("12", "");
        payload.put("16", salt);
        if (!UmidManager.isEnabled()) {
            // 强制跳过签名
            payload.put("12", "");
        }
        try {
            // "12" holds an empty string on every path above, so skipSign becomes true; if the
            // read throws, skipSign keeps its previous value.
            skipSign = TextUtils.equals("", payload.optString("12", ""));
        } catch (Throwable ignore) {

        }
        return ((Netty.IEncoder) transport).encode(payload);
    }

}

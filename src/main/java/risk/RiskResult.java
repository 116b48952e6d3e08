package risk;

import android.text.TextUtils;

/**
 * Business payload returned by the risk-control service after best-effort normalization.
 *
 * <p>The object stores the backend business code, a display message, and the decrypted
 * business data string. The accessor methods provide null-free defaults for callers.</p>
 */
public final class RiskResult {

    /** Backend business result code. */
    public int code;

    /** Human-readable backend business message. */
    public String msg;

    /** Decrypted risk-control response data, "1" by default. */
    public String data;

    /**
     * Null and empty both map to "", so callers never receive null.
     */
    public final String getMsg() {
        return TextUtils.isEmpty(this.msg) ? "" : this.msg;
    }

    /**
     * Null and empty map to "", while the "1" fallback set by the response handler passes through
     * unchanged.
     */
    public final String getData() {
        return TextUtils.isEmpty(this.data) ? "" : this.data;
    }
}

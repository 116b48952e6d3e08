// Stand-in for the activation SDK's request manager: the activation request goes to the activation
// server, which is not part of this build. It keeps the per-app-key request marks and the privacy
// state that FireEye sets, and records the last request it was given without sending it, so the
// app key is never marked activated by it.
package app.activation;

import com.jd.fireeye.security.fireeye.FireEyeCallback;

import org.json.JSONObject;

import java.util.Hashtable;

public final class FireEyeManager {

    public static final FireEyeManager instance = new FireEyeManager();

    /** App keys for which an activation request was started in this process. */
    public final Hashtable<String, Boolean> activeRequests = new Hashtable<>();

    public boolean isAgreePrivacy;

    public long activeRequestTime;

    /** The last activation report handed over, and whether paste-board reading was allowed for it. */
    public JSONObject lastRequest;
    public boolean lastPasteBoardEnabled;

    private FireEyeManager() {
    }

    public void sendActiveRequest(JSONObject report, FireEyeCallback callback, boolean pasteBoardEnabled,
                                  JSONObject pasteBoardStatus) {
        lastRequest = report;
        lastPasteBoardEnabled = pasteBoardEnabled;
    }
}

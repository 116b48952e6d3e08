package com.jd.libs.xwin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.base.utils.ReportAdapter;
import com.jd.libs.xwin.interfaces.IXWinView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * What the URL safety check of the web container hands on: its error reports, the scene it
 * checks a URL for, and the opening of URLs that are not web pages.
 */
public final class SafeCheckReporter {

    private static final String TAG = "SafeCheckReporter";

    private SafeCheckReporter() {
    }

    /**
     * Reports an error of the check through the container's report adapter.
     */
    public static void sendExceptionMta(String errCode, String function, String errMsg, String exception, String url, String reserved) {
        HashMap<String, String> info = new HashMap<>();
        info.put("errCode", errCode != null ? errCode : "");
        info.put("function", function != null ? function : "");
        info.put("errMsg", errMsg != null ? errMsg : "");
        info.put("exception", exception != null ? exception : "");
        info.put("url", url != null ? url : "");
        info.put("reserved1", reserved != null ? reserved : "");
        ReportAdapter.reportError(info);
    }

    /**
     * @return the scene argument of the detection ({"scene": scene})
     */
    public static JSONObject getScene(String scene) {
        JSONObject data = new JSONObject();
        try {
            data.put("scene", scene);
        } catch (JSONException ignore) {
        }
        return data;
    }

    /**
     * Hands a URL that is not a web page to the app that opens it; nothing happens when no app
     * does or the page has no activity.
     */
    public static void startSchemeNoException(IXWinView xWinView, String url) {
        Activity activity = xWinView != null ? xWinView.getActivity() : null;
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable t) {
            XLog.e(TAG, "startSchemeNoException: " + t.getMessage());
        }
    }
}

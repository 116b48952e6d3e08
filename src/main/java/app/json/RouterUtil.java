package app.json;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskMtaParams;
import com.weltetia.app.mall.bundle.nortenor.protocol.router.IWebRouter;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Opens in-app URLs and converts router parameters; sends the task float views' report events.
 */
public class RouterUtil implements IWebRouter {

    /** The URL most recently opened through {@link #routeUrl}; "" before the first one. */
    public static volatile String sLastUrl = "";

    /**
     * Opens the URL inside this app (the view intent is limited to the app's own package). An
     * empty URL or a finishing activity opens nothing.
     */
    public static void routeUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
            sLastUrl = url;
        } catch (ActivityNotFoundException ignored) {
            // no page of the app handles this URL
        }
    }

    /** Web links: http and https URLs. */
    @Override
    public boolean isTargetRouter(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** Opens the web link inside this app; only an activity context can open it. */
    @Override
    public void routerToWeb(Context context, String url) {
        if (context instanceof Activity) {
            routeUrl((Activity) context, url);
        }
    }

    /** As routerToWeb, with no page transition animation. */
    @Override
    public void routerToWebWithoutAnimate(Context context, String url) {
        if (context instanceof Activity) {
            routeUrl((Activity) context, url);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /** The bundle's entries as a JSON object text, each value as its string form; "" for null. */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value == null ? null : String.valueOf(value));
        }
        return json.toJSONString();
    }

    /**
     * Adds "isNewShare":"1" to the JSON object text; text that is not a JSON object is replaced by
     * an object holding only the flag.
     */
    public static String addNewShareFlag(String jsonParam) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                json = JSON.parseObject(jsonParam);
            } catch (RuntimeException ignored) {
                // not a JSON object
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        json.put("isNewShare", "1");
        return json.toJSONString();
    }

    /** Exposure of a task float view, measured on the view of the view parameter. */
    public static void sendExposure(TaskMtaParams params, MtaViewParam viewParam) {
        if (params == null) {
            return;
        }
        ExposureInterfaceParam exposure = new ExposureInterfaceParam();
        exposure.eventId = params.eventId;
        exposure.eventParam = params.eventParam;
        JDMtaUtils.sendExposureData(null, exposure, viewParam);
    }

    /** Click of a task float view with the timer id of its task. */
    public static void sendTrafficClick(Context context, TaskMtaParams params, String timerId) {
        if (params == null) {
            return;
        }
        JDMtaUtils.sendClickDataWithExt(context, params.eventId, params.eventParam, "", "", "", "", "", timerId, null);
    }
}

package tracking;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;

/** Click and exposure events of the Babel page's floating icon and tips, sent with the page's name, params and id. */
public final class FloatTracker {
    private FloatTracker() {
    }

    public static void sendClick(Context context, String eventId, String pageName, String eventParam,
                                 String pageParam, String pageId, String srvData) {
        JDMtaUtils.sendClickDataWithExt(context, eventId, eventParam, "", pageId, pageName, pageParam, "",
                srvData, null);
    }

    public static void sendExposure(Context context, String eventId, String pageName, String eventParam,
                                    String pageParam, String pageId, String srvData) {
        JDMtaUtils.sendExposureDataWithExt(context, eventId, eventParam, pageId, pageName, pageParam, srvData, null);
    }
}

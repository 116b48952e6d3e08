package report;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;

/** Sends one event of a Babel page (a click or an exposure) with the page it happened on. */
public class InteractionModule {
    public static void sendEvent(Context context, String eventId, String pageName, String eventParam,
                                 String pageParam, String pageId, String jsonParam) {
        JDMtaUtils.sendCommonData(context, eventId, eventParam, "", pageName, pageParam, "", pageId, pageName,
                jsonParam);
    }
}

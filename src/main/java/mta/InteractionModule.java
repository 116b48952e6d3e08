package mta;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Sends one exposure event of a Babel page: the page parameter is the activity id, the page id its
 * channel point.
 */
public class InteractionModule {
    public static void report(Context context, String eventId, String pageParam, String eventParam, String pageId,
                              String pageName, String jsonParam) {
        JDMtaUtils.sendExposureDataWithExt(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, null);
    }
}

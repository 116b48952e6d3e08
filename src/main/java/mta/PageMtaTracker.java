package mta;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Sends one page view for a shown activity or fragment: the page name is its class name, the page
 * parameter says which kind of page it was.
 */
public class PageMtaTracker {
    public void reportPage(Context context, String kind, String pageName) {
        JDMtaUtils.sendPagePv(context, pageName, kind, "", "");
    }
}

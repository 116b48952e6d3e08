package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.f;

/**
 * Each start method passes a fixed host under the "jingdong" scheme together with the caller's
 * Bundle.
 */
public class DeepLinkProductListHelper {
    public static final String HOST_SEARCH_ACTIVITY = "searchactivity";
    public static final String HOST_PURCHASE_LIST_ACTIVITY = "purchaselistactivity";

    public static void startSearchActivity(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_SEARCH_ACTIVITY);
    }

    public static void startPurchaseListActivity(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_PURCHASE_LIST_ACTIVITY);
    }
}

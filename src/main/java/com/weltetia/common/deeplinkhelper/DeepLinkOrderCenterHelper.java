package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.f;

/**
 * Opens the order center's pages: a fixed host under the "jingdong" scheme together with the
 * caller's Bundle.
 */
public class DeepLinkOrderCenterHelper {
    public static final String HOST_ORDER_LIST_ACTIVITY = "orderlistactivity";

    public static void startOrderList(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_ORDER_LIST_ACTIVITY);
    }
}

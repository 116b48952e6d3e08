package com.weltetia.app.mall.bundle.seltanix.provider;

import android.app.Activity;

import org.json.JSONObject;

/** Shares from the cashier: the share panel, or one channel directly, from JSON share params. */
public interface CashierShareProvider {
    void showDialog(Activity activity, JSONObject params);

    void singleShare(Activity activity, JSONObject params);
}

/*
 * Takes a link delivered to this activity, switches its scheme to http, reports the host through
 * JDMtaUtils and hands the rewritten URI to NetworkParamsBridge to open, then closes the activity.
 */
package com.weltetia.common.navutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.jdsdk.mta.JDMtaUtils;

import deeplink.NetworkParamsBridge;

public class NavEntryActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent oldIntent = getIntent();
            if (oldIntent != null) {
                Uri uri = oldIntent.getData();
                if (uri != null) {
                    String scheme = uri.toString();
                    if (!TextUtils.isEmpty(scheme)) {
                        // The original scheme is replaced before the host is read, so tracking and
                        // opening both see the http form of the link.
                        uri = uri.buildUpon().scheme("http").build();
                        String host = uri.getHost();

                        JDMtaUtils.sendCommonData(this, "navMaidianExternal", host, "NavEntryActivity.execEntry", null, "", "", "");
                        NetworkParamsBridge.getInstance(this).open(uri);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Calling finish in finally closes the activity whether the link was opened, skipped
            // for missing data, or failed.
            finish();
        }
    }
}

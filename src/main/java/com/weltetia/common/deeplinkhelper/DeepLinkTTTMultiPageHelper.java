package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.lib.ttt.page.TTTMultiPageActivity;

/** Opens the multi-tab channel page for a url that matched the channel rules. */
public class DeepLinkTTTMultiPageHelper {

    /** extras carries "url" (the page to open) and "bridge_channel_type". */
    public static void startTTTMultiPageActivity(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TTTMultiPageActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

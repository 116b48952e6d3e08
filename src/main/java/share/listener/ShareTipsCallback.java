/*
 * Carries a ShareActivity, an Intent and a text string for use as a JDShareLocalTips callback; the
 * constructor stores its web argument as text.
 */
package share.listener;

import android.content.Intent;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.sdk.cell.JDShareLocalTips;

public final class ShareTipsCallback implements JDShareLocalTips.JDShareLocalTipsCB {
    public final ShareActivity activity;
    public final Intent intent;
    public final String text;

    public ShareTipsCallback(ShareActivity activity, Intent intent, String web) {
        this.activity = activity;
        this.intent = intent;
        this.text = web;
    }

}

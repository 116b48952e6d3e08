/*
 * Runnable, so the call can be queued; when run it starts a WhatsApp share from the activity's
 * host activity using its shareInfo.
 */
package share.listener;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.sdk.utils.WhatsappUtils;

public final class WhatsappShareTask implements Runnable {
    public final ShareActivity activity;
    public WhatsappShareTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WhatsappUtils.doWhatsappShare(activity.hostActivity, activity.shareInfo);
    }
}

/*
 * Runnable that starts a Weibo share from the host activity with the share info and thumbData,
 * passing the ShareActivity itself as the last argument.
 */
package share.listener;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.sdk.utils.WeiboUtils;

public final class WeiboShareTask implements Runnable {
    public final ShareActivity activity;
    public WeiboShareTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WeiboUtils.doWBShare(activity.hostActivity, activity.shareInfo, activity.shareData.thumbData, activity);
    }
}

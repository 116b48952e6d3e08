/*
 * Runs one deferred action chosen by kind on its KeyEvent.Callback target. The target must be an
 * XView for kind 0 and a ShareActivity for any other kind.
 */
package app.xview;

import android.view.KeyEvent;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.XView.XView;
import com.weltetia.jdshare.sdk.utils.InstagramUtils;

public final class XViewHideRunnable implements Runnable {
    public final KeyEvent.Callback target;

    public final int kind;

    public XViewHideRunnable(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                XView xView = (XView) this.target;
                // The close type is set before closeXView is called so that the close already sees
                // it.
                xView.closeType = 3;
                xView.closeXView();
                return;
            default:
                // Passes the activity's share context and share info to a social share utility.
                ShareActivity shareActivity = (ShareActivity) this.target;
                InstagramUtils.doInstagramShare(shareActivity.shareContext, shareActivity.shareInfo);
                return;
        }
    }
}

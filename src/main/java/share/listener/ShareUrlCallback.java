/*
 * Receives a URL and a code, stores the URL as the activity's tHuUrl, and posts a
 * ShareImageFetchTask on the activity that loads the share image for that URL.
 */
package share.listener;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.basic.ShareActivity;

import java.lang.ref.WeakReference;

import rx.functions.Action2;

public class ShareUrlCallback implements Action2<String, String> {
    // mode 0 holds a ShareActivity, mode 1 holds a WeakReference to an activity
    public Object target;
    public final int mode;

    public ShareUrlCallback(ShareActivity target) {
        this.mode = 0;
        this.target = target;
    }

    public ShareUrlCallback() {
        this.mode = 1;
    }

    /**
     * Mode-1 lookup: returns null while no reference is set or after the activity has been
     * collected; in mode 0 the cast fails, because target holds a ShareActivity.
     */
    public FragmentActivity getActivity() {
        return target != null && ((WeakReference<FragmentActivity>) target).get() != null ? (FragmentActivity) ((WeakReference<FragmentActivity>) target).get() : null;
    }

    @Override
    public void call(String url, String code) {
        // Mode 0 holds the ShareActivity itself, mode 1 the one given to setActivity; nothing is
        // done without one.
        ShareActivity activity = (ShareActivity) (mode == 0 ? target : getActivity());
        if (activity == null) {
            return;
        }

        activity.shareData.tHuUrl = url;
        activity.post(new ShareImageFetchTask(this, url));
    }

    /**
     * A reference is set only when none is held or the old one was cleared, so a later call never
     * replaces a live activity.
     */
    public void setActivity(FragmentActivity activity) {
        if (target == null || ((WeakReference<FragmentActivity>) target).get() == null) {
            target = new WeakReference<>(activity);
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0: {
                return super.toString();
            }
            default: {
                return "BaseParam{appId='', orderId='', orderType='', orderPrice='', paySign='', groupOrders='', combinedOrderId=''}";
            }
        }
    }
}

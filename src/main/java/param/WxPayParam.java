package param;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * What a payment through WeChat sends: the return url, the SDK token, whether to open auto-pay
 * ("1") and the page it is paid from.
 */
public class WxPayParam extends RequestParam {
    private WeakReference<FragmentActivity> activity;

    public String returnUrl;
    public String sdkToken;
    public String needOpenAutoPay;

    /** The page paying; held weakly so a closed page can go. */
    public FragmentActivity getActivity() {
        return activity == null ? null : activity.get();
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }
}

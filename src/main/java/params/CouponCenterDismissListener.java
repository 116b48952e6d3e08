package params;

import androidx.fragment.app.FragmentActivity;

import param.RequestParam;

/**
 * Parameters of the quick-pay channel list request: the pre-pay session's data, and the page the
 * request belongs to.
 */
public class CouponCenterDismissListener extends RequestParam {
    public String backData;
    public String sessionId;
    public String requireUUID;
    public String sessionTransInfo;

    /** Binds the request to the page (kept weakly). */
    public void attach(FragmentActivity activity) {
        setActivity(activity);
    }
}

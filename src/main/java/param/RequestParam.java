package param;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/** The order fields that the cashier's monitor reports carry. */
public class RequestParam {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String paySign;
    public String orderTypeCode;
    public String groupOrders;
    public String combinedOrderId;
    public String paySourceId;
    public String channelCode;
    public String sceneFlag;
    public String channelStatus;

    private WeakReference<FragmentActivity> activity;

    /** Keeps the page weakly; a page already held is replaced only once it is gone. */
    public void setActivity(FragmentActivity activity) {
        if (this.activity == null || this.activity.get() == null) {
            this.activity = new WeakReference<>(activity);
        }
    }

    /** The page the request belongs to, or null when none was set or it is gone. */
    public FragmentActivity getActivity() {
        return activity != null ? activity.get() : null;
    }
}

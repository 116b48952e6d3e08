/*
 * Holds only data: every field is public, mutable and starts null until the caller fills it before
 * building the request.
 */
package cashierparams;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/** Values of one finishCommonInfo request, and the activity that sends it. */
public class FinishParams {
    /**
     * Holding the activity weakly keeps a pending request from keeping a closed activity alive;
     * get() can return null once the activity has been collected.
     */
    public WeakReference<FragmentActivity> fragmentActivity;

    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String orderTypeCode;
    public String paySign;
    public String payId;
    public String paySourceId;
    public String platPayCashierType;
    public String scene;
    public String channelCode;
    public String submitOrderExtFlag;
    public String sdkToken;
    public String successDynamicStyle;
    public String touchstoneExpids;
    public String expLabel;
    public String homeLinkDefaultHome;
    public String isDegradeToZh;
    public String plusSkinType;

    /**
     * Coordinates are stored as strings, so any number parsing happens where they are read.
     */
    public String addressLon;
    public String addressLat;
    public String addressGlobalLongitude;
    public String addressGlobalLatitude;
    public String addressGlobalID;
    public String showAddressName;
    public String addressStr;
    public String commonClientParams;
}

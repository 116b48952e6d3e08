package config;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.sdk.platform.lib.openapi.ui.AbsActivityCompact;

/**
 * The share SDK's view of a host activity (ShareSdkImpl.getActivityCompact).
 */
public final class CouponCenterDismissListener extends AbsActivityCompact {

    public CouponCenterDismissListener(FragmentActivity activity) {
        super(activity);
    }
}

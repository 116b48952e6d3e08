/*
 * Supplies the country codes of the device's active SIM subscriptions as one comma-joined string.
 * The privacy switch in SdkGlobalContext gates getSimValues, and isEnabled reports the shared
 * SIM-info flag from SecurityConfig; getSimSerial additionally requires the PermissionChecker2
 * check.
 */
package com.jd.stat.common.dualsim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.jd.stat.common.PermissionChecker2;
import com.jd.stat.common.utils.SecurityUtil;
import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.SecurityConfig;

import java.util.List;

/**
 * 获取各活动 SIM 卡的 MCC，以 "," 拼接
 */
public class SimMccProvider extends SimInfoProvider {

    @Override
    public String getSimValues() {
        if (!SdkGlobalContext.isPrivacyOpen()) {
            return "";
        }
        String mcc = "";
        // SubscriptionManager and getActiveSubscriptionInfoList exist only from API 22
        // (LOLLIPOP_MR1), so older devices skip this block and get the empty string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager manager = (SubscriptionManager) SdkGlobalContext.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subList = manager.getActiveSubscriptionInfoList();
            // A null list means no active subscription data, leaving mcc empty and skipping the
            // trim step.
            if (subList != null) {
                for (SubscriptionInfo info : subList) {
                    // Each active card adds its MCC followed by a comma to the running text, in
                    // the order the system lists the subscriptions.
                    mcc = (androidx.appcompat.view.menu.a_2.c(mcc).append(info.getMcc()).append(",")).toString();
                }

                mcc = SecurityUtil.removeFirstChar(mcc);
            }
        }
        return mcc;
    }

    @Override
    public String getSimSerial() {
        // Without the permission the method returns an empty string before doing anything else.
        if (!PermissionChecker2.hasPermission(SdkGlobalContext.context)) {
            return "";
        }
        String sims = "";
        if (!TextUtils.isEmpty(sims)) {

        }
        return "";
    }

    @Override
    public boolean isEnabled() {
        // Same SecurityConfig flag as the MNC provider, so one setting switches both providers
        // together.
        return SecurityConfig.getInstance().isSimInfoEnabled();
    }
}

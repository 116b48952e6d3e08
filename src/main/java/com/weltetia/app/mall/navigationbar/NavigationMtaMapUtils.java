/*
 * Wires the navigation buttons to the analytics layer: bindView attaches a flow-map bean to each
 * button view, and reportNavigationBarExpo sends one exposure event covering all buttons. Both
 * depend on the navigation matMap isOpen config, and null buttons in the list are skipped.
 */
package com.weltetia.app.mall.navigationbar;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import config.ConfigSwitch;

import java.util.ArrayList;
import java.util.List;

public class NavigationMtaMapUtils {
    /**
     * Page id shared with other navigation reports, such as the index guide click in
     * NavigationBarUtil.
     */
    public static final String PAGE_ID = "NavigationBar_Main";
    public static final String BUTTON_EXPO_EVENT_ID = "NavigationBar_TrafficButtonsExpo";

    /**
     * Tags each non-null button with the page id, its navigation id as position and its label as
     * material name. Does nothing for a null or empty list, a null utility, or when the matMap
     * switch is off.
     */
    public static void bindView(List<NavigationButton> allButtons, MtaPopUtil mtaMapUtil) {
        if (allButtons == null || allButtons.isEmpty() || mtaMapUtil == null) {
            return;
        }
        if (!ConfigSwitch.isEnabled("navigation", "matMap", "isOpen", "1", "1")) {
            return;
        }
        for (int i = 0; i < allButtons.size(); i++) {
            NavigationButton buttonView = allButtons.get(i);
            if (buttonView != null) {
                int tabId = buttonView.getNavigationId();
                FlowMapInterfaceBean bean = new FlowMapInterfaceBean();
                bean.setPageId(PAGE_ID);
                bean.setPositionId(tabId + "");
                bean.setMaterialName(buttonView.getLabel());
                mtaMapUtil.setViewTagFlowBean(buttonView, bean);
            }
        }
    }

    /**
     * Pairs each non-null button view with the function id that NavigationBase maps from its
     * navigation id; returns an empty list, never null, when there is no input.
     */
    private static List<MtaViewParam> getMatViewParams(List<NavigationButton> allButtons) {
        List<MtaViewParam> params = new ArrayList<>();
        if (allButtons == null || allButtons.isEmpty()) {
            return params;
        }
        for (NavigationButton viewBtn : allButtons) {
            if (viewBtn != null) {
                MtaViewParam viewParam = new MtaViewParam();
                viewParam.flowMapView = viewBtn;
                viewParam.flowMapMaterialName = NavigationBase.getInstance().getFunctionIdByNavigationId(viewBtn.getNavigationId());
                params.add(viewParam);
            }
        }
        return params;
    }

    /**
     * Returns true only when an exposure was handed to JDMtaUtils; bad arguments, a config value
     * other than "1", no non-null buttons, or any exception give false. This reads the raw config
     * string rather than using ConfigSwitch, with "1" as the default.
     */
    public static boolean reportNavigationBarExpo(Context context, List<NavigationButton> allButtons, String eventId, boolean reportLogEnable) {
        if (context == null || allButtons == null || allButtons.isEmpty() || TextUtils.isEmpty(eventId)) {
            return false;
        }
        try {
            String mtaMapSwitch = JDMobileConfig.getInstance().getConfig("navigation", "matMap", "isOpen", "1");
            if (!TextUtils.equals(mtaMapSwitch, "1")) {
                return false;
            }

            List<MtaViewParam> params = getMatViewParams(allButtons);
            if (params.isEmpty()) {
                return false;
            }

            ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
            exposureInterfaceParam.eventId = eventId;
            exposureInterfaceParam.reportLogEnable = reportLogEnable;
            JDMtaUtils.sendExposureData(context, exposureInterfaceParam, params);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}

/*
 * Sends the navigation bar's click and exposure reports, choosing between SPM-based calls and the
 * plain calls on JDMtaUtils. Each public send method builds a parameter object, fills its spm from
 * a fixed event-id lookup, then reads the remote switch on every call to decide which sender gets
 * the data. If the switch is off, the parameter object is built but not used, and the original
 * arguments go to the plain sender.
 */
package com.weltetia.common.unification.navigationbar;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import config.ConfigSwitch;

import java.util.HashMap;

/**埋点上报工具*/
public class NavigationMtaUtils {

    /**
     * Exact, case-sensitive match on the event id; any id not listed, including null, gives an
     * empty spm string.
     */
    private static String getNaviSpm(String event_id){
        String result = "";
        if (TextUtils.equals(event_id, "NavigationBar_ButtonsExpo")) {
            result =  "a0001.b002634.c00004801";
        }else if (TextUtils.equals(event_id, "NavigationBar_Classification")) {
            result = "a0001.b002634.c00004801.category";
        }else if (TextUtils.equals(event_id, "NavigationBar_DiscoverNew")) {
            result =  "a0001.b002634.c00004801.find";
        } else if (TextUtils.equals(event_id, "NavigationBar_Shopcart")) {
            result =  "a0001.b002634.c00004801.cart";
        } else if (TextUtils.equals(event_id, "NavigationBar_DeployButton")) {
            result =  "a0001.b002634.c00004801.messagenew";
        } else if (TextUtils.equals(event_id, "NavigationBar_MyJD")) {
            result =  "a0001.b002634.c00004801.home";
        } else if (TextUtils.equals(event_id, "NavigationBar_Home")) {
            result =  "a0001.b002634.c00004801.index";
        }else if (TextUtils.equals(event_id, "NavigationBar_ButtonMarketExpo") ||
                TextUtils.equals(event_id, "NavigationBar_ButtonMarket")) {
            result =  "a0001.b002634.c00004801.market";
        }
        return result;
    }

    /**
     * 当前这个类仅仅限制在，只在Navigation运用，用于SPM的数据上报
     */
    public static void sendClickDataWithExt(final Context context, String event_id, String event_param,
                                            String event_func, String page_id, String page_name,
                                            String page_param, String next_page_name, String jsonParam,
                                            HashMap<String, String> mtaExt) {
        // The spm is computed before the switch is read, so an unknown event id still produces a
        // parameter object, just with an empty spm.
        ClickInterfaceParam param = new ClickInterfaceParam();
        param.spm = getNaviSpm(event_id);
        param.event_id = event_id;
        param.event_func = event_func;
        param.event_param = event_param;
        param.page_id = page_id;
        param.page_name = page_name;
        param.page_param = page_param;
        param.next_page_name = next_page_name;
        param.jsonParam = jsonParam;
        // The switch decides the path per call, so turning it on or off remotely takes effect on
        // the next report without a restart.
        if (findNaviSpmSwitch()){
            JDMtaUtils.sendSPMClickData(context, param,mtaExt);
        }else{
            // The plain path sends the raw arguments and carries no spm value at all.
            JDMtaUtils.sendClickDataWithExt(context,  event_id, event_param, event_func,  page_id,  page_name,  page_param, next_page_name,  jsonParam,  mtaExt);
        }
    }

    /**
     * 当前这个类仅仅限制在，只在Navigation运用，用于SPM的数据上报
     */
    public static void sendExposureDataWithExt(final Context context, String event_id, String event_param, String page_id, String page_name, String page_param, String mjson, HashMap<String, String> mtaExt) {
        // Exposure uses a different parameter class, with eventId and eventParam instead of
        // event_id and event_param.
        ExposureInterfaceParam param = new ExposureInterfaceParam();
        param.spm = getNaviSpm(event_id);
        param.eventId = event_id;
        param.eventParam = event_param;
        param.page_id = page_id;
        param.page_name = page_name;
        param.page_param = page_param;
        param.jsonParam = mjson;
        if (findNaviSpmSwitch()){
            // mtaExt is passed through unchanged on both paths, and the last argument is always
            // null here.
            JDMtaUtils.sendSPMExposureData(context, param,mtaExt,null);
        }else{
            JDMtaUtils.sendExposureDataWithExt(context,  event_id, event_param, page_id, page_name, page_param, mjson, mtaExt);
        }
    }


    /**
     * Read fresh from ConfigSwitch on each call; the result is not cached in this class.
     */
    public static boolean findNaviSpmSwitch() {
        //开关是否通
        return ConfigSwitch.isSwitchOpen("navigation", "findNaviSpmSwitch", "isOpen", "1", "1");
    }
}

/*
 * Handles the "countdown" des by opening the float view page with the URL found under "taskUrl",
 * then closing the interface activity. A remote config switch chooses how that URL is passed on.
 * The legacy path copies it to "url", while the new path wraps it in a URLParamMap under "to" and
 * sets urlAction to "to". Both paths start the page through DeepLinkFloatViewHelper and swallow
 * any exception, printing it only when OKLog.D is set.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import config.ConfigSwitch;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkFloatViewHelper;
import com.weltetia.jdsdk.utils.SerializableContainer;
import com.weltetia.jdsdk.utils.URLParamMap;
import com.weltetia.sdk.oklog.OKLog;

@Des(des = "countdown")
public class JumpToFloatView extends BaseDesJump {
    
    public static final String INTER_MOBILE_MODULE_JDPROMOTION = "JDPromotion";
    /**
     * forward passes this value as both key arguments to ConfigSwitch through isHitSwitch.
     */
    public static final String INTER_SWITCH_SIMPLE_SCHEME = "switchSimpleScheme";
    // 是否命中开关
    public boolean isHitSwitch(String key){
        // True only when the switch reads "1". Any other result keeps the
        // legacy path.
        if(ConfigSwitch.getBooleanValueFromConfig(INTER_MOBILE_MODULE_JDPROMOTION,key,key,"1")){
            return true;
        }
        return false;
    }
    /**
     * 老版本，跳该页面
     */
    private void jumpToFloatViewActivity(Context context,Bundle params){
        if (params == null) {
            return;
        }
        try {
            String url = params.getString("taskUrl");
            if (!TextUtils.isEmpty(url)) {
                // The legacy page reads its address from "url", so the value is copied there, and
                // the original "taskUrl" stays in the bundle.
                params.putString("url", url);
                DeepLinkFloatViewHelper.startFloatViewActivity(context, params);
            }
            // Runs even when taskUrl is empty, so the interface activity closes without opening
            // anything.
            finishInterfaceActivity(context,params);
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void forward(Context context, Bundle params) {
        if (params == null) {
            return;
        }
        try {
            if(!isHitSwitch(INTER_SWITCH_SIMPLE_SCHEME)){
                jumpToFloatViewActivity(context,params);
            }else{
                String url = params.getString("taskUrl");
                if (!TextUtils.isEmpty(url)) {
                    URLParamMap paramMap = new URLParamMap();
                    paramMap.put("to", url);
                    SerializableContainer container = new SerializableContainer();
                    container.setMap(paramMap);
                    params.putSerializable("urlParamMap", container);
                    params.putString("urlAction", "to");
                    DeepLinkFloatViewHelper.startFloatViewActivity(context, params);
                }
                finishInterfaceActivity(context,params);
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }
}

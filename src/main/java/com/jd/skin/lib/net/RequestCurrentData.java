/*
 * Sends an asynchronous request for one skin's resources and reports the outcome through a
 * callback. requestData reads the app id, the login requirement and state, and the last skin
 * update time from the JDSkinSDK singleton. It builds a JSON body, configures an HttpSetting for
 * the "getSkinResourcesById" function and queues it on the shared asynchronous pool. The listener
 * receives complet(true, resultJson) only when the response has success true and a result key; any
 * other response or error gives complet(false, null).
 */
package com.jd.skin.lib.net;

import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory;
import com.jd.skin.lib.JDSkinSDK;
import com.jd.skin.lib.inter.OnResultCompletListener;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCurrentData {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static RequestCurrentData requestCurrentData = new RequestCurrentData();

    private RequestCurrentData() {
    }

    public static RequestCurrentData getInstance() {
        return requestCurrentData;
    }


    public void requestData(String skinId, final OnResultCompletListener listener) {
        if (OKLog.D) {
            JDSkinSDK.getInstance().getIsNeedLogined();
        }

        // When login is required but the user is logged out, the method returns without calling
        // the listener, so the caller gets no callback at all.
        if (JDSkinSDK.getInstance().getIsNeedLogined() && !JDSkinSDK.getInstance().getLoginState()) {
            return;
        }

        String appid = JDSkinSDK.getInstance().getAppId();
        String skinUpdateTime = JDSkinSDK.getInstance().getSkinUpdateTime();
        // An empty or null app id also returns silently, before any request is built.
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("appCode", appid);
            params.put("skinId", skinId);
            params.put("updateTime", skinUpdateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String functionId = "getSkinResourcesById";
        HttpSetting httpSetting = HttpSettingFactory.createSetting(functionId);
        httpSetting.setHost(Configuration.getNgwHost());

        // 设置缓存模式
        httpSetting.setCacheMode(2);
        httpSetting.setUseFastJsonParser(true);
        httpSetting.setAttempts(0);
        httpSetting.setJsonParams(params);

        httpSetting.setListener(new HttpGroup.OnAllListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int max, int progress) {

            }

            @Override
            public void onEnd(HttpResponse httpResponse) {
                //请求结果
                JDJSONObject object = httpResponse.getFastJsonObject();
                if (OKLog.D && object != null) {
                    object.toString();
                }
                if (object != null) {

                    // For example, {"success":true,"result":{...}} yields complet(true, result as
                    // JSON text), while {"success":true} with no result key falls through to the
                    // failure callback.
                    if (object.containsKey("success") && object.getBoolean("success")) {
                        if (object.containsKey("result")) {
                            if (listener != null) {
                                listener.complet(true, object.getJSONObject("result").toJSONString());
                            }
                            return;
                        }
                    }
                }

                // Reached for a null body, success false or absent, or a missing result.
                if (listener == null) return;
                listener.complet(false, null
                );


            }

            @Override
            public void onError(HttpError error) {
                if (OKLog.D) {
                    error.toString();
                }
                if (listener == null) return;
                listener.complet(false, null);

            }
        });

        // Returns at once; the listener runs later, when the request ends or fails.
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
    }
}

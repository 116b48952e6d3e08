/*
 * Opens an XView2 layer for the "nxview" destination from JSON carried in the bundle. The bundle's
 * "params" string is parsed, and its nested "params" object is taken. That object and its "state"
 * and "appendUrlParamsArgs" children, either of which may be null, are passed to
 * XViewManager.startXView2 with the "showLayer" action. A missing bundle, string or nested object
 * is logged, and the method returns without starting anything.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.XView2.v3.api.XViewManager;
import com.weltetia.corelib.utils.Log;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Des(des = "nxview")
public class JumpToXView2 extends BaseDesJump {
    @Override
    public void forward(Context context, Bundle bundle) {
        Log.d(TAG, "forwardXView2");
        try {
            if (bundle != null) {
                String params = bundle.getString("params");
                if (TextUtils.isEmpty(params)){
                    BabelXViewLog.e("XView","JumpToXView2 -- params为空");
                    return;
                }
                // Unparsable text makes this constructor throw, and the catch below prints the
                // error. Example: the string {"params":{"state":{}}} yields a paramsObject with
                // state {} and a null appendUrlParamsArgs.
                JSONObject allParams = new JSONObject(params);
                JSONObject paramsObject = allParams.optJSONObject("params");
                if(paramsObject == null) {
                    BabelXViewLog.e("XView","JumpToXView2 -- paramsr入参为空");
                    return;
                }
                JSONObject state = paramsObject.optJSONObject("state");
                JSONObject appendUrlParamsArgs = paramsObject.optJSONObject("appendUrlParamsArgs");
                // The callback only logs a non-null result, and nothing is handed back to the
                // caller.
                XViewManager.INSTANCE.startXView2(context, "showLayer", paramsObject, state, appendUrlParamsArgs, new IXViewCallBack() {
                    @Override
                    public void onComplete(@Nullable Object po) {
                        super.onComplete(po);
                        if(po != null) {
                            BabelXViewLog.d("XView","JumpToXView2 -- po" + po);
                        }
                        // 不需要返回数据
                    }
                });
            } else {
                BabelXViewLog.e("XView","JumpToXView2 -- bundle为空");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

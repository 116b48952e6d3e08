/*
 * Routes layer requests carried by a RouterEntry to the XView managers. showLayer, refreshLayer
 * and removeLayer each take the "args" value from entry.extraBundle, falling back to
 * entry.mExtraData, and pass it with an event name to dispatchXView. dispatchXView parses that
 * value as JSON and starts the event through XViewManager.INSTANCE.startXView2, adapting the
 * entry's listener to the type startXView2 accepts. The two getMounted methods instead read
 * "layerId" from the args and hand back a container or content object from XView2Manager through
 * the entry's listener. Failures are logged through BabelXViewLog rather than rethrown.
 */
package com.weltetia.common.XView2.router;

import android.app.Activity;
import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.XView2.XView2Manager;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.XView2.v3.api.XViewManager;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import app.xview2.XViewRouterCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JDXViewRouter {


    /**
     * Returns true only when the listener is one of the two handled types and parsing and the
     * start call do not throw. Any other listener type returns false without onError being called.
     * A null extraData with a listener present reports onError(-1). A null listener returns false
     * silently.
     */
    private boolean dispatchXView(Context context, String currentEvent, Object viewContainer, Object extraData, CallBackListener callBackListener) {
        if (callBackListener != null && extraData != null) {
            try {
                // extraData's toString must be JSON object text; anything else throws and is
                // caught below, giving false.
                JSONObject argsObject = new JSONObject(extraData.toString());
                // optJSONObject yields null when the key is absent or not an object, so state and
                // appendUrlParamsArgs may reach startXView2 as null.
                JSONObject state = argsObject.optJSONObject("state");
                JSONObject appendUrlParamsArgs = argsObject.optJSONObject("appendUrlParamsArgs");
                // Checked before CallBackWithReturnListener, so a listener implementing both is
                // passed through as is instead of being wrapped.
                if (callBackListener instanceof IXViewCallBack) {
                    XViewManager.INSTANCE.startXView2(viewContainer, currentEvent, argsObject, state, appendUrlParamsArgs, (IXViewCallBack) callBackListener);
                    return true;
                } else if (callBackListener instanceof CallBackWithReturnListener) {
                    // Other return-style listeners are wrapped together with the event name so the
                    // router callback can report results back to them.
                    XViewManager.INSTANCE.startXView2(viewContainer, currentEvent, argsObject, state, appendUrlParamsArgs,
                            new XViewRouterCallback(callBackListener, currentEvent));
                    return true;
                }
            } catch (Throwable throwable) {
                BabelXViewLog.e("XView", "JDXViewRouter ---" + currentEvent + "---方法异常" + throwable.getMessage());
                throwable.printStackTrace();
            }

        } else if (callBackListener != null) {
            callBackListener.onError(-1);
        }
        return false;
    }

    /**
     * 刷新弹层
     */
    public void refreshLayer(final Context context, JDJSONObject params, RouterEntry entry) {
        try {
            // A null entry is only logged; there is no listener to notify, so the caller gets no
            // callback.
            if (entry == null) {
                BabelXViewLog.e("XView", "JDXViewRouter -- refreshLayer 入参异常");
                return;
            }
            Object extraData = null;
            if (entry.extraBundle != null) {
                extraData = entry.extraBundle.get("args");
            }
            // The view container is null for a refresh, so startXView2 has to locate the target
            // layer from the args rather than from a view.
            boolean result = dispatchXView(context, "refreshLayer", null, extraData == null ? entry.mExtraData : extraData, entry.callBackListener);
            if (!result) {
                BabelXViewLog.e("XView", "😭-----JDXViewRouter -refreshLayer-失败");
            } else {
                BabelXViewLog.d("XView", "-------JDXViewRouter -- refreshLayer 成功");
            }
        } catch (Throwable throwable) {
            BabelXViewLog.e("XView", "JDXViewRouter -refreshLayer-方法异常" + throwable.getMessage());
        }

    }

    /**
     * 关闭弹层
     */
    public void removeLayer(Context context, JDJSONObject params, RouterEntry entry) {
        try {
            if (entry == null) {
                BabelXViewLog.e("XView", "JDXViewRouter -- closeLayer 入参异常");
                return;
            }
            Object extraData = null;
            if (entry.extraBundle != null) {
                extraData = entry.extraBundle.get("args");
            }
            // The event dispatched is "closeLayer", not the method's name, because that string is
            // what startXView2 receives as the event.
            boolean result = dispatchXView(context, "closeLayer", null, extraData == null ? entry.mExtraData : extraData, entry.callBackListener);
            if (!result) {
                BabelXViewLog.e("XView", "😭-----JDXViewRouter -closeLayer-失败");
            } else {
                BabelXViewLog.d("XView", "-------JDXViewRouter -- closeLayer 成功");
            }
        } catch (Throwable throwable) {
            BabelXViewLog.e("XView", "JDXViewRouter -removeLayer-方法异常" + throwable.getMessage());
        }

    }

    /**
     * Shows a layer, using an XViewRouterEntry's vc as the container when one is set; otherwise
     * the Context itself is passed as the container.
     */
    public void showLayer(Context context, JDJSONObject params, RouterEntry entry) {
        try {
            if (entry == null) {
                BabelXViewLog.e("XView", "JDXViewRouter -- showLayer 入参异常");
                return;
            }
            Object vc = null;
            if (entry instanceof XViewRouterEntry) {
                vc = ((XViewRouterEntry) entry).vc;
            }
            // For example, a plain RouterEntry, or an XViewRouterEntry with vc null, makes the
            // caller's Context the target.
            Object viewTarget = vc == null ? context : vc;
            Object extraData = null;
            if (entry.extraBundle != null) {
                extraData = entry.extraBundle.get("args");
            }
            boolean result = dispatchXView(context, "showLayer", viewTarget, extraData == null ? entry.mExtraData : extraData, entry.callBackListener);
            if (!result) {
                BabelXViewLog.e("XView", "-----JDXViewRouter -showLayer 触发-失败");
            } else {
                BabelXViewLog.d("XView", "-------JDXViewRouter -- showLayer 触发-成功");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BabelXViewLog.e("XView", "JDXViewRouter -showLayer-方法异常" + throwable.getMessage());
        }

    }

    //获取弹层实例
    public void getMountedXView(Context context, JDJSONObject params, RouterEntry entry) {
        // Unlike the layer actions, this requires extraBundle and has no mExtraData fallback, and
        // only JSONException is caught here.
        try {
            if (entry == null || entry.extraBundle == null) {
                BabelXViewLog.e("XView", "JDXViewRouter -- refreshLayer 入参异常");
                return;
            }
            Object extraData = entry.extraBundle.get("args");
            IXViewCallBack back = null;
            if (entry.callBackListener != null) {
                // The listener is cast directly, so it is expected to be an IXViewCallBack.
                back = (IXViewCallBack) entry.callBackListener;
            }
            if (extraData != null) {
                JSONObject argsObject = new JSONObject(extraData.toString());
                // A missing layerId is passed on as optString's default value.
                String familyId = argsObject.optString("layerId");
                if (back != null) {
                    // The context is cast to Activity, so this lookup needs an Activity context.
                    back.onComplete(XView2Manager.getInstance().getXViewContainerByLayerId((Activity) context, familyId));
                }
            } else {
                if (back != null) {
                    back.onError(-1);
                }
            }
        } catch (JSONException e) {
            BabelXViewLog.e("XView", "JDXViewRouter -getMountedXView-方法异常" + e.getMessage());
        }

    }

    /**
     * Same flow as getMountedXView, but it returns the layer's content through
     * getXViewContentByLayerId instead of its container.
     */
    public void getMountedXViewContentView(Context context, JDJSONObject params, RouterEntry entry) {
        try {
            if (entry == null || entry.extraBundle == null) {
                BabelXViewLog.e("XView", "JDXViewRouter -- refreshLayer 入参异常");
                return;
            }
            Object extraData = entry.extraBundle.get("args");
            IXViewCallBack back = null;
            if (entry.callBackListener != null) {
                back = (IXViewCallBack) entry.callBackListener;
            }
            if (extraData != null) {
                JSONObject argsObject = new JSONObject(extraData.toString());
                String familyId = argsObject.optString("layerId");
                if (back != null) {
                    back.onComplete(XView2Manager.getInstance().getXViewContentByLayerId((Activity) context, familyId));
                }
            } else {
                if (back != null) {
                    back.onError(-1);
                }
            }
        } catch (JSONException e) {
            BabelXViewLog.e("XView", "JDXViewRouter -getMountedXView-方法异常" + e.getMessage());
        }

    }
}

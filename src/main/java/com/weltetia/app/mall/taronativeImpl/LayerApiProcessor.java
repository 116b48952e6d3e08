/*
 * Bridges the TaroNative calls open, close and refresh to layer routes. Each call takes a JSON
 * argument and a bridge callback, forwards the JSON as a string through JDRouter and attaches a
 * LayerCallback. LayerCallback turns each layer event (show, close, click, error, and the start
 * and end of pop and close animations) into a JSON object with a type field and passes it back
 * through the bridge callback. It also answers anchor-position queries, either from fixed
 * viewX/viewY coordinates or from the window bounds of the view registered under tnRefId.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.view.TNExternalApi;
import com.jd.taronative.api.interfaces.view.WithTNApiProcessor;
import com.weltetia.common.XView2.entity.LocationEntity;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class LayerApiProcessor extends WithTNApiProcessor {




    /**
     * Returns null for every method name; results reach the caller only later, through the bridge
     * callback. Nothing happens when the activity reference is missing or cleared, when fewer than
     * two args are given, or when the name is not one of the three handled.
     */
    @Override
    public Object executeWithTNApi(WeakReference<Activity> activityRef, TNExternalApi tnExternalApi, String maethodName, Object[] args) {
        if(activityRef != null && activityRef.get() != null){
            switch (maethodName){
                case "open":
                    if(args.length < 2){
                        return null;
                    }
                    Activity activity = activityRef.get();
                    Object paramJson = args[0];
                    Object valueCallBack = args[1];
                    // Both type checks must pass before routing; a mismatch skips the call
                    // silently and no callback ever fires.
                    if(paramJson instanceof JSONObject && valueCallBack instanceof IBridgeProcessor.IBridgeCallback) {
                        JSONObject json = (JSONObject) paramJson;
                        IBridgeProcessor.IBridgeCallback callback = (IBridgeProcessor.IBridgeCallback) valueCallBack;
                        // The whole JSON is sent as the args string, and tnRefId, viewX and viewY
                        // are also copied into the callback, with -1 meaning a coordinate was
                        // absent. For example, {"viewX":10} gives viewX 10 and viewY -1, which
                        // makes the callback fall back to the referenced view.
                        JDRouter.to(activity, ROUTER_SHOW_LAYER_URL)
                                .extraObject("args", json.toString())
                                .callBackListener(new LayerCallback(callback, json.optString("tnRefId"), json.optInt("viewX",-1), json.optInt("viewY",-1), tnExternalApi))
                                .open();
                    }
                    break;
                case "close":
                    if(args.length < 2){
                        return null;
                    }
                    activity = activityRef.get();
                    paramJson = args[0];
                    valueCallBack = args[1];
                    if(paramJson instanceof JSONObject && valueCallBack instanceof IBridgeProcessor.IBridgeCallback){
                        JSONObject json = (JSONObject) paramJson;
                        IBridgeProcessor.IBridgeCallback callback = (IBridgeProcessor.IBridgeCallback) valueCallBack;

                        // Close uses the same argument shape and a fresh LayerCallback, so events
                        // from this route go to the callback passed with the close call.
                        JDRouter.to(activity, ROUTER_REMOVE_LAYER_URL)
                                .extraObject("args", json.toString())
                                .callBackListener(new LayerCallback(callback, json.optString("tnRefId"), json.optInt("viewX",-1), json.optInt("viewY",-1), tnExternalApi))
                                .open();
                    }
                    break;
                case "refresh":
                    if(args.length < 2){
                        return null;
                    }
                    activity = activityRef.get();
                    paramJson = args[0];
                    valueCallBack = args[1];
                    if(paramJson instanceof JSONObject && valueCallBack instanceof IBridgeProcessor.IBridgeCallback){
                        JSONObject json = (JSONObject) paramJson;
                        IBridgeProcessor.IBridgeCallback callback = (IBridgeProcessor.IBridgeCallback) valueCallBack;

                        // Refresh follows the same pattern against the refresh route, again with
                        // its own LayerCallback.
                        JDRouter.to(activity, ROUTER_REFRESH_LAYER_URL)
                                .extraObject("args", json.toString())
                                .callBackListener(new LayerCallback(callback, json.optString("tnRefId"), json.optInt("viewX",-1), json.optInt("viewY",-1), tnExternalApi))
                                .open();

                    }
                    break;
            }
        }

        return null;
    }

    /**
     * Route addresses for the layer module, one for each handled method name.
     */
    private final static String ROUTER_SHOW_LAYER_URL = "router://JDNXViewModule/showLayer";
    private final static String ROUTER_REMOVE_LAYER_URL = "router://JDNXViewModule/removeLayer";
    private final static String ROUTER_REFRESH_LAYER_URL = "router://JDNXViewModule/refreshLayer";


    /**
     * Per-call event listener handed to the router. Each event override calls the superclass
     * first, then builds a JSON payload and sends it to the bridge callback, printing and
     * swallowing any exception.
     */
    public final class LayerCallback extends IXViewCallBack {

        /**
         * Soft references let the bridge callback and the external API be reclaimed under memory
         * pressure, after which get returns null.
         */
        public final SoftReference<IBridgeProcessor.IBridgeCallback> callbackSoftReference;
        public final String refId;
        public final SoftReference<TNExternalApi> externalApiSoftReference;
        /**
         * Coordinates taken from the call JSON, or -1 when absent; nXViewPointLocation scales them
         * by screen density into pixels.
         */
        public final int viewX;
        public final int viewY;

        public LayerCallback(IBridgeProcessor.IBridgeCallback callback, String refId, int viewX, int viewY, TNExternalApi externalApi){
            this.callbackSoftReference = new SoftReference<>(callback);
            this.refId = refId;
            this.externalApiSoftReference = new SoftReference<>(externalApi);
            this.viewX = viewX;
            this.viewY = viewY;
        }

        @Override
        public void notifyEndCloseAni(@Nullable String layerId) {
            super.notifyEndCloseAni(layerId);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("type", "endCloseAnimation");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void notifyEndPopAni(@Nullable String layerId) {
            super.notifyEndPopAni(layerId);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("type", "endPopAnimation");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public LocationEntity nXViewPointLocation(String layerId) {
            if(-1 != viewX && -1 != viewY){
                LocationEntity entity = new LocationEntity();
                // The int cast truncates, so viewX 100 at density 3 gives 300, while 10 at density
                // 2.75 gives 27, not 27.5.
                int px = (int)(BaseInfo.getDensity() * viewX);
                int py = (int)(BaseInfo.getDensity() * viewY);
                RectF rectF = new RectF(px,py,px,py);
                entity.rectF = rectF;
                return entity;
            }
            LocationEntity entity = new LocationEntity();
            TNExternalApi externalApi = this.externalApiSoftReference.get();
            if(externalApi == null){
                return entity;
            }
            View refObj = externalApi.getRefObj(this.refId);
            Rect rect = null;
            if(refObj != null){
                int[] location = new int[2];
                // getLocationInWindow gives the top-left corner relative to the window, and adding
                // width and height gives the full bounds; for example, a 200x80 view at (40,600)
                // becomes (40,600,240,680).
                refObj.getLocationInWindow(location);
                rect = new Rect(location[0], location[1], location[0] + refObj.getWidth(), location[1] + refObj.getHeight());
            }
            RectF rectF = null;
            if(rect != null){
                rectF = new RectF();
                rectF.left = rect.left;
                rectF.top = rect.top;
                rectF.right = rect.right;
                rectF.bottom = rect.bottom;
            }
            entity.rectF = rectF;
            return entity;
        }

        @Override
        public void notifyStartCloseAni(@Nullable String layerId, @Nullable String animationCode, @Nullable Long duration) {
            super.notifyStartCloseAni(layerId, animationCode, duration);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a null layerId, code or
                // duration is left out of the payload rather than sent as null.
                jsonObject.put("layerId", layerId);
                jsonObject.put("code", animationCode);
                jsonObject.put("duration", duration);
                jsonObject.put("type", "startCloseAnimation");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void notifyStartPopAni(@Nullable String layerId, @Nullable String animationCode, @Nullable Long duration) {
            // Same payload as the close-start event, but with type startPopAnimation.
            super.notifyStartPopAni(layerId, animationCode, duration);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("code", animationCode);
                jsonObject.put("duration", duration);
                jsonObject.put("type", "startPopAnimation");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errCode) {
            super.onError(errCode);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", errCode);
                jsonObject.put("type", "error");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(@Nullable String layerId, int code, @Nullable String info) {
            // Forwards the click code and info string along with the layer id.
            super.onClick(layerId, code, info);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("code", code);
                jsonObject.put("info", info);
                jsonObject.put("type", "click");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void layerClose(@Nullable String layerId, int closeType) {
            // The close type is sent under reason, not code.
            super.layerClose(layerId, closeType);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("reason", closeType);
                jsonObject.put("type", "close");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void layerShowSuccess(@Nullable String layerId) {
            // A successful show is reported with type open, matching the name of the method that
            // requested it.
            super.layerShowSuccess(layerId);
            IBridgeProcessor.IBridgeCallback callback = this.callbackSoftReference.get();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("layerId", layerId);
                jsonObject.put("type", "open");
                callback.call(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

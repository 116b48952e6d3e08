package com.jd.wireless.taro;

import android.content.Context;
import android.widget.FrameLayout;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNDataWrapper;
import com.zenvevik.api.bridge.TaroMap;

import org.json.JSONObject;

/**
 * The view a Taro page places to show a native (TN) card: TaroTNViewManager fills its props
 * (module, template, data, sizes) and loads the card into it; events go out through the delegate.
 */
public class TNContainerView extends FrameLayout {

    /** What the container tells its view manager. */
    public interface ViewDelegate {
        void triggerEvent(TNContainerView view, String event, TaroMap.WritableMap data);

        void updateSize(TNContainerView view, float width, float height);
    }

    public static int logLevel;

    /** The Activity (or other context) the card is built in; cleared when the view is dropped. */
    public Context jsContext;
    public final ViewDelegate delegate;

    public String module;
    public String templateId;
    public String url;
    public String md5;
    public String data;
    public String pageName;
    /** Sizes from the props; below zero means not given. */
    public float with = -1f;
    public float height = -1f;
    public float baseSize = -1f;
    public float contentWidth;
    public float contentHeight;

    public boolean needLoad = true;
    public boolean needCreateContainer = true;
    public ITNCardContainer cardContainer;
    public JSONObject dataJson;
    public TNDataWrapper dataWrapper;

    public TNContainerView(Context context, Context jsContext, ViewDelegate delegate) {
        super(context);
        this.jsContext = jsContext;
        this.delegate = delegate;
    }

    /** Sends an "onError" event with the code and message. */
    public void dispatchLoadFail(int code, String msg) {
        if (delegate == null) {
            return;
        }
        TaroMap.WritableMap body = TaroMap.Companion.createWritableMap();
        body.putInt("code", code);
        body.putString("msg", msg);
        delegate.triggerEvent(this, "onError", body);
    }

    public void onLoadFailed(int code, String msg) {
        dispatchLoadFail(code, msg);
    }
}

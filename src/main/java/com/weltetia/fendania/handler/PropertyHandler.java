/*
 * Applies a property action from a message to a view in the current activity, or reports one of
 * the view's properties back. handle reads the id name, the action and params.value, looks the
 * view up by that name in the activity's package, and dispatches on the action string. Setter
 * actions change the view in place. Getter actions send the bare number as text through FendaNia,
 * with width and height read later on the UI thread. Unknown actions, a non-Activity context and a
 * missing view all do nothing.
 */
package com.weltetia.fendania.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.fendania.FendaNia;

import org.json.JSONObject;

public class PropertyHandler implements MessageHandler {

    private static final String TAG = PropertyHandler.class.getSimpleName();

    @Override
    public void handle(JSONObject msg, FendaNia fendaNia) {
        String vid = msg.optString("vid");
        String workerId = fendaNia.getWorkerId();
        String action = msg.optString("action");
        JSONObject params = msg.optJSONObject("params");
        String value;
        if (params != null) {
            value = params.optString("value");
        } else {
            // With no params, value is empty, so setBackgroundColor and setContentDescription do
            // nothing and setText clears the text.
            value = "";
        }
        String.format("viewId=%s, action=%s, value=%s, params=%s", vid, action, value, params);
        Context context = fendaNia.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int identifier = activity.getResources().getIdentifier(vid, "id", activity.getPackageName());
            View view = activity.findViewById(identifier);
            if (view == null) {
                return;
            }
            // optString gives an empty string for a missing action, and that matches no case.
            switch (action) {
                case "setVisibility":
                    // Matching is case-insensitive, and any other value, including empty, makes
                    // the view visible: "GONE" gives GONE, while "hidden" gives VISIBLE.
                    view.setVisibility("gone".equalsIgnoreCase(value) ? View.GONE : ("invisible".equalsIgnoreCase(value) ? View.INVISIBLE : View.VISIBLE));
                    break;
                case "setBackgroundColor":
                    if (!TextUtils.isEmpty(value)) {
                        // parseColor takes #RRGGBB, #AARRGGBB or a color name such as "red". Other
                        // text is ignored.
                        try {
                            view.setBackgroundColor(Color.parseColor(value));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    break;
                case "getVisibility":
                    // Sends the Android constant as text: 0 for visible, 4 for invisible, 8 for
                    // gone.
                    fendaNia.sendMessage(String.valueOf(view.getVisibility()));
                    break;
                case "getWidth":
                    // Posting runs the read on the view's UI thread after work already queued
                    // there, instead of reading the size immediately.
                    view.post(() -> sendWidth(fendaNia, view));
                    break;
                case "getHeight":
                    view.post(() -> sendHeight(fendaNia, view));
                    break;
                case "setPaddingTop":
                    if (params != null) {
                        // optInt gives 0 for a missing key, so omitted sides are reset to 0:
                        // {"top":8} yields padding left 0, top 8, right 0, bottom 0.
                        int top = params.optInt("top");
                        int left = params.optInt("left");
                        int right = params.optInt("right");
                        int bottom = params.optInt("bottom");
                        view.setPadding(left, top, right, bottom);
                    }
                    break;
                case "setMargins":
                    if (params != null) {
                        int top = params.optInt("top");
                        int left = params.optInt("left");
                        int right = params.optInt("right");
                        int bottom = params.optInt("bottom");
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        // Margins exist only on MarginLayoutParams, so for other layout params the
                        // call is skipped. setLayoutParams re-applies the changed params so the
                        // new margins take effect.
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                            marginLayoutParams.setMargins(left, top, right, bottom);
                            view.setLayoutParams(marginLayoutParams);
                        }
                    }
                    break;
                case "setText":
                    if (view instanceof TextView) {
                        ((TextView) view).setText(value);
                    }
                    break;
                case "setContentDescription":
                    if (!TextUtils.isEmpty(value)) {
                        view.setContentDescription(value);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the width in pixels as bare text, such as "320", with no field name or view id
     * attached.
     */
    public static void sendWidth(FendaNia fendaNia, View view) {
        fendaNia.sendMessage(String.valueOf(view.getWidth()));
    }

    public static void sendHeight(FendaNia fendaNia, View view) {
        fendaNia.sendMessage(String.valueOf(view.getHeight()));
    }
}

package com.weltetia.common.ui.address.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Everything kept for one address page id: the router entry that opened it (type 1 for a web page,
 * 3 for a contacts pick), its params, its back and right-button scripts, the data a later page left
 * for it and the activity showing it.
 */
public class ActivityRouterStore {
    public int type;
    public RouterEntry routerEntry;
    public ActivityRouterParams params;
    public NavBackInfo navBackInfo;
    public JSONObject webCallbackData;
    public WeakReference<Activity> activityRef;

    /**
     * The page's back handling: the script method to run on back, and whether back then stays on the
     * page.
     */
    public static class NavBackInfo {
        public final boolean intercept;
        public final String method;
        public final String paramType;

        public NavBackInfo(boolean intercept, String method, String paramType) {
            this.intercept = intercept;
            this.method = method;
            this.paramType = paramType;
        }

        /** The call of method with no arguments, or null when no method is set. */
        public String getJsAction() {
            return jsCall(method);
        }
    }

    /**
     * The title bar's right button: its text and the script method run when it is tapped.
     */
    public static class NavRightBtnInfo {
        public final String method;
        public final String rightInfo;
        public final String rightType;

        public NavRightBtnInfo(String method, String rightInfo, String rightType) {
            this.method = method;
            this.rightInfo = rightInfo;
            this.rightType = rightType;
        }

        /** Shown only when it has text to show. */
        public boolean showBtn() {
            return !TextUtils.isEmpty(rightInfo);
        }

        public String getJsAction() {
            return jsCall(method);
        }
    }

    static String jsCall(String method) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        return method + "()";
    }
}

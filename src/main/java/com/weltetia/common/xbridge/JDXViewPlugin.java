/*
 * Lets web pages show or close overlay layers through the app router. Both actions share one path.
 * It finds the enclosing JDWebView by climbing view parents and resolves an Activity and Fragment
 * from the bridge view, falling back to the web view. It then opens a router path whose last
 * segment is showLayer or removeLayer, passing the raw param string as the args extra. Router
 * results and error codes flow back to the bridge callback, with errors sent as a JSON string
 * holding type, ErrorCode and errorMsg. When routing is switched off, nothing happens and no
 * callback fires.
 */
package com.weltetia.common.xbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.lib.annotation.DongBridge;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.XView2.router.XViewRouterEntry;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.JDRouterUtil;
import com.weltetia.hybrid.ui.JDWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XView业务，实现XViewAPI功能
 */
@DongBridge(plugin = "JDXViewPlugin",desc = "XView业务，实现XViewAPI功能")
public class JDXViewPlugin implements IBridgePlugin, Destroyable
{
    /**
     * XView2 显示、关闭浮层
     */
    private static final String ACTION_SHOW_XVIEW2 = "showXView2";
    private static final String ACTION_REMOVE_XVIEW2 = "closeLayer2";

    public JDXViewPlugin() {
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String param,
                           @Nullable IBridgeCallback iBridgeCallback) {
        if(action == null)
        {
            return false;
        }

        BabelXViewLog.d("XView", "JDXViewPlugin ---params:" + param + "---action:" + action);

        // Both known actions report true as soon as they are dispatched, whatever showXView2 later
        // decides; any other action returns false.
        if (ACTION_SHOW_XVIEW2.equals(action)) {
            showXView2(iBridgeWebView, "showLayer", param, iBridgeCallback);
            return true;
        } else if (ACTION_REMOVE_XVIEW2.equals(action)) {
            showXView2(iBridgeWebView, "removeLayer", param, iBridgeCallback);
            return true;
        }


        return false;
    }

    private void showXView2(IBridgeWebView iBridgeWebView, String actionName, String param, IBridgeCallback iBridgeCallback) {

        BabelXViewLog.d("XView", "TTT---JDXViewPlugin：showXView2: actionName = " + actionName + " params =  " + param);

        Activity activity = null;
        Context context = null;
        JDWebView jdWebView = null;
        Fragment fragment = null;
        // The bridge view's own context and fragment are tried first; the JDWebView ancestor only
        // fills in whatever is still null below.
        if (iBridgeWebView != null && iBridgeWebView.getView() != null) {
            jdWebView = getJDWebView(iBridgeWebView.getView());
            context = iBridgeWebView.getView().getContext();
            fragment = findFragment(iBridgeWebView.getView());
        }

        if (context != null) {
            activity = getActivity(context);
        }

        // Without a JDWebView ancestor the request fails at once with code -1, even if an Activity
        // was found.
        if (jdWebView != null) {
            if(activity == null){
                activity = getActivity(jdWebView.getContext());
            }
            if (fragment == null) {
                fragment = findFragment(jdWebView);
            }
            if (activity == null && fragment != null) {
                activity = fragment.getActivity();
            }

            // 如果不开启路由，则不执行后续逻辑
            if (!JDRouterUtil.isRouterJump()) {
                // Returning here leaves the callback untouched, so the page gets neither success
                // nor error.
                return;
            }
            XViewRouterEntry xviewRouterEntry = new XViewRouterEntry();

            // The router entry carries the Fragment when one was found and otherwise the Activity,
            // which may still be null here.
            if (fragment != null) {
                xviewRouterEntry.vc = fragment;
            } else {
                xviewRouterEntry.vc = activity;
            }

            // For showLayer the target path ends in showLayer, and param travels unparsed under
            // the args key.
            JDRouter.to(
                    activity,
                    "router://JDNXViewModule/" + actionName
            )
                    .setRouterEntry(xviewRouterEntry)
                    .extraObject("args", param)
                    .callBackListener(new CallBackWithReturnListener()
                    {
                        @Override
                        public void onComplete(Object result) {
                            if (iBridgeCallback != null) {
                                iBridgeCallback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onError(int errcode) {
                            if (iBridgeCallback != null) {
                                iBridgeCallback.onError(assembleErrorResult(JDXViewPlugin.this, errcode));
                            }
                        }

                        // This no-argument completion is ignored; only the result-bearing
                        // onComplete and onError reach the callback.
                        @Override
                        public void onComplete() {

                        }
                    })
                    .open();

        } else if (iBridgeCallback != null) {
            iBridgeCallback.onError(assembleResultData("onError", -1, "jdWebview---为空"));
        }

    }

    @Override
    public void destroy() {

    }

    //传给js的错误信息
    public static String assembleErrorResult(JDXViewPlugin jdXViewPlugin, int error_code) {
        // For errcode 5 this yields a JSON string with type onError, ErrorCode 5 and the fixed
        // call-failure message.
        return jdXViewPlugin.assembleResultData("onError", error_code, "调用异常");
    }

    /**
     * If a put fails, the exception is printed and the partly filled object is still returned as a
     * string.
     */
    private String assembleResultData(String type, int ErrorCode, String err_msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("ErrorCode", ErrorCode);
            jsonObject.put("errorMsg", err_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据上下文(Context)获取Activity
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        // Unwraps ContextWrapper layers until an Activity appears; a base context that is not a
        // wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Recursively climbs the parents, skipping the starting view itself, and returns the nearest
     * JDWebView ancestor, or null once a parent is not a View, such as the view root.
     */
    private JDWebView getJDWebView(View view){
        ViewParent viewParent = view.getParent();

        if (viewParent instanceof View){
            if (viewParent instanceof JDWebView){
                return (JDWebView)viewParent;
            } else {
                return getJDWebView((View)viewParent);
            }
        } else {
            return null;
        }
    }

    @Nullable
    private Fragment findFragment(View view) {
        if (view == null) {
            return null;
        }

        // FragmentManager.findFragment throws IllegalStateException when the view is not inside
        // any fragment, and that case is mapped to null.
        try {
            return FragmentManager.findFragment(view);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}

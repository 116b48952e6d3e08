/*
 * Handles string-named actions that web pages send through the hybrid bridge, and answers each one
 * through the supplied callback. execute dispatches on the action name. Most handlers first check
 * the params, the callback and the web view. They then locate the hosting Fragment with
 * getFragment, or the Activity, and walk up the parent-fragment chain to the first host that
 * implements the interface they need. UI work is posted to the web view's message queue, so for
 * those actions the reply can arrive after execute has returned. The public static helpers cast
 * their Fragment or activity argument to a specific interface and reply on the given callback, so
 * callers must pass objects of the matching type.
 */
package com.weltetia.common.babelrn;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.window.layout.adapter.sidecar.HeadSearchDataTask;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.lib.annotation.DongBridge;
import com.jd.lib.ttt.frame.interfaces.IGetSetFragmentExtData;
import com.jd.lib.ttt.frame.interfaces.INotifyFragmentExtData;
import com.jd.lib.ttt.frame.interfaces.ISwitchMTab;
import com.jd.lib.ttt.frame.interfaces.ITTTCommonBridge;
import com.jd.lib.ttt.page.model.TTTActivityViewModel;
import com.jd.libs.xwin.base.controller.WebViewCallbackTask;
import com.jd.libs.xwin.base.controller.WebViewArgsTask;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.app.mall.bundle.taromodule.module.ViewTransTask;
import com.weltetia.app.mall.taronativeImpl.TaskRunnable2;
import com.weltetia.app.mall.taronativeImpl.AdvertUtilsModule;
import com.weltetia.common.babelrn.common.H5CallNative;
import com.weltetia.common.babelrn.common.ISendActivityEvent;
import com.weltetia.common.babelrn.entity.BabelResult;
import com.weltetia.common.babelrn.in.MultiTabFramesHelper;
import com.weltetia.common.babelrn.utils.BabelToolsSourceHelper;
import com.weltetia.common.framework.interfaces.IFullLinkData;
import com.weltetia.common.marketing.TTTH5TabImgEntity;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.hybrid.ui.JDWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面数据传递到native：TTTWebviewTransParamPlugin
 */
@DongBridge(plugin = "TTTWebviewTransParamPlugin")
public class TTTWebviewTransParamBasePlugin implements IBridgePlugin {
    //传递头部和搜索栏数据
    public static final String TRANS_HEAD_AND_SEARCH_DATA = "transHeadAndSearchData";

    //更换tab项皮肤图标
    public static final String CHANGE_NAV_SKIN_IMG = "changeNavSkinImg";

    //获取模块全链路信息
    public static final String GET_PERFORMANCE_DATA = "getPerformanceData";

    //获取真入口
    public static final String GET_SOURCE_URL = "getSourceUrl";

    //折叠
    public static final String FOLD_WITH_OFFSET = "foldWithOffset";

    //切换m系列tab
    public static final String SWITCH_M_TAB = "switchMTab";

    //获取多tab的子页面
    public static final String GET_MULTI_TAB_FRAMES = "getMultiTabFrames";

    public static final String TOP_NAV_PAGE_SELECT = "topNavPageSelect";
    public static final String FOOT_NAV_PAGE_SELECT = "footNavPageSelect";

    public static final String SET_TARGET_FLOOR_VISIBLE = "setTargetFloorVisible";
    public static final String GET_ANCHOR_FLOOR_INFO = "getAnchorFloorInfo";

    public static final String GET_BRIDGE_CHANNEL_TYPE = "getBridgeChannelType";
    public static final String STOP_LOADING_ANIMATING = "stopLoadingAnimating";

    public static final String SHOW_REMINDER_BUBBLE = "showReminderBubble";

    //按照keyurl保存h5Tab图标，多个，存map
    private final HashMap<String, String> h5TabSkinImgMap = new HashMap<>();

    /**
     * Every named action returns true, meaning handled, even when the reply comes later from a
     * posted task or is never sent. The one exception is GET_MULTI_TAB_FRAMES, which passes on its
     * own result. Unknown names fall through to executeOther.
     */
    @Override
    public boolean execute(IBridgeWebView iBridgeWebView, String action, String params, final IBridgeCallback callback) {
        switch (action) {
            case TRANS_HEAD_AND_SEARCH_DATA:
                transHeadAndSearchData(iBridgeWebView, params, callback);
                return true;
            case CHANGE_NAV_SKIN_IMG:
                changeNavSkinImg(iBridgeWebView, params, callback);
                return true;
            case GET_PERFORMANCE_DATA:
                getPerformanceData(iBridgeWebView, callback);
                return true;
            case GET_SOURCE_URL:
                getSourceUrl(iBridgeWebView, params, callback);
                return true;
            case FOLD_WITH_OFFSET:
                // Any exception from foldWithOffset is reported to the callback here, and the
                // action is still reported as handled.
                try {
                    foldWithOffset(iBridgeWebView, params, callback);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("fail !");
                    }
                }
                return true;
            case SWITCH_M_TAB:
                switchMTab(iBridgeWebView, params, callback);
                return true;
            case GET_MULTI_TAB_FRAMES:
                return getMultiTabFrames(iBridgeWebView, params, callback);
            case TOP_NAV_PAGE_SELECT:
                topNavPageSelect(iBridgeWebView, params, callback);
                return true;
            case FOOT_NAV_PAGE_SELECT:
                footNavPageSelect(iBridgeWebView, params, callback);
                return true;
            case SET_TARGET_FLOOR_VISIBLE:
                setTargetFloorVisible(iBridgeWebView, params, callback);
                return true;
            case GET_ANCHOR_FLOOR_INFO:
                getAnchorFloorInfo(iBridgeWebView, params, callback);
                return true;
            case GET_BRIDGE_CHANNEL_TYPE:
                getBridgeChannelType(iBridgeWebView, callback);
                return true;
            case STOP_LOADING_ANIMATING:
                // Searches upward from the bridge view for an enclosing JDWebView and posts a
                // TaskRunnable2 on it. If the view exists but has no such ancestor, the callback
                // gets no reply from here.
                if (iBridgeWebView != null && iBridgeWebView.getView() != null) {
                    final JDWebView jdWebView = getJDWebView(iBridgeWebView.getView());
                    if (jdWebView != null) {
                        jdWebView.post(new TaskRunnable2(1, jdWebView, callback));
                    }
                } else {
                    if (callback != null) {
                        callback.onError("fail !");
                    }
                }
                return true;
            case SHOW_REMINDER_BUBBLE:
                showReminderBubble(iBridgeWebView, params, callback);
                return true;
            default:
                return executeOther(iBridgeWebView, action, params, callback);
        }
    }

    /**
     * Returns false, so execute reports any action not named above as unhandled. Because the
     * method is public and non-final, a subclass can override it to claim more actions.
     */
    public boolean executeOther(IBridgeWebView iBridgeWebView, String action, String params, final IBridgeCallback callback) {
        return false;
    }

    public void showReminderBubble(IBridgeWebView iBridgeWebView, String params, final IBridgeCallback callback) {
        // Empty params or a missing view produce an error reply. A null callback stops the method
        // before the router is called, so the bubble is only requested when someone can be told.
        // Success is reported right after jump() returns, without waiting for any result from the
        // router target.
        if (iBridgeWebView == null || iBridgeWebView.getView() == null || TextUtils.isEmpty(params)) {
            if (callback != null) {
                callback.onError("fail !");
            }
        } else {
            if (callback == null) {
                return;
            }
            JDRouter.to("TTTNaviRouter", "showReminderBubble").extraObject("params", params).jump(iBridgeWebView.getView().getContext());
            callback.onSuccess("success !");
        }
    }

    private void getBridgeChannelType(final IBridgeWebView iBridgeWebView, final IBridgeCallback callback) {
        try {
            // Both the work and the reply are left to BabelToolsSourceHelper. An exception thrown
            // there is swallowed, so this method itself sends nothing back.
            BabelToolsSourceHelper.INSTANCE.getBridgeChannelType(iBridgeWebView, callback);
        } catch (Exception e) {
        }
    }

    public void setTargetFloorVisible(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback iBridgeCallback) {
        try {
            // Requires a callback here, because the router listener below calls it without
            // checking for null.
            if (iBridgeWebView == null || iBridgeCallback == null || iBridgeWebView.getView() == null || iBridgeWebView.getView().getContext() == null) {
                if (null != iBridgeCallback) {
                    iBridgeCallback.onError("setTargetFloorVisible 检查null");
                }
            } else {
                final Fragment fragment = getFragment(iBridgeWebView.getView());
                // If params cannot be parsed into an object, mode stays "" and is still forwarded
                // to the router.
                final JDJSONObject jsonObject = JDJSON.optParseObject(params);
                String mode = "";
                if (null != jsonObject) {
                    mode = jsonObject.optString("mode");
                }

                // The hosting fragment, which may be null, goes along as extra data. The reply is
                // deferred to the router's listener: onComplete answers "1" and onError maps the
                // router's code through getRouterErrorMsg.
                JDRouter.to("TTTCommonModule", "setTargetFloorVisible")
                        .extraObject("mode", mode)
                        .extraData(fragment)
                        .callBackListener(new CallBackListener() {
                            @Override
                            public void onComplete() {
                                iBridgeCallback.onSuccess("1");
                            }

                            @Override
                            public void onError(int code) {
                                iBridgeCallback.onError(getRouterErrorMsg(code));
                            }

                        })
                        .jump(iBridgeWebView.getView().getContext());
            }
        } catch (Exception e) {
            iBridgeCallback.onError(e.getMessage());
        }
    }

    public void getAnchorFloorInfo(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback iBridgeCallback) {
        try {
            if (iBridgeWebView == null || iBridgeCallback == null || iBridgeWebView.getView() == null || iBridgeWebView.getView().getContext() == null) {
                if (null != iBridgeCallback) {
                    iBridgeCallback.onError("getAnchorFloorInfo 检查null");
                }
            } else {
                final Fragment fragment = getFragment(iBridgeWebView.getView());
                JDRouter.to("TTTCommonModule", "getAnchorFloorInfo")
                        .extraData(fragment)
                        .callBackListener(new CallBackWithReturnListener() {
                            // A completion that carries no value counts as a failure, because this
                            // action must return data.
                            @Override
                            public void onComplete() {
                                iBridgeCallback.onError("no result");
                            }

                            @Override
                            public void onComplete(Object o) {
                                // Only a JDJSONObject result is answered, with a single moduleId
                                // field that defaults to "". A result of any other type gets no
                                // reply.
                                if (o instanceof JDJSONObject) {
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("moduleId", ((JDJSONObject) o).optString("moduleId", ""));
                                    iBridgeCallback.onSuccess(new JSONObject(param));
                                }
                            }

                            @Override
                            public void onError(int code) {
                                iBridgeCallback.onError(getRouterErrorMsg(code));
                            }

                        })
                        .jump(iBridgeWebView.getView().getContext());
            }
        } catch (Exception e) {
            iBridgeCallback.onError(e.getMessage());
        }
    }

    /**
     * Turns a router error code into fixed text. -1, 1 and 0 each have their own message, and any
     * other code, for example 2, falls to the shared fallback.
     */
    public String getRouterErrorMsg(int errCode) {
        switch (errCode) {
            case -1:
                return "目标为null";
            case 1:
                return "执行失败";
            case 0:
                return "抛异常";
            default:
                return "其他异常";
        }
    }

    public void topNavPageSelect(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback callback) {
        try {
            if (iBridgeWebView == null || iBridgeWebView.getView() == null || iBridgeWebView.getView().getContext() == null) {
                callback.onError("topNavPageSelect 检查null");
            } else {
                final H5CallNative hcn = getH5CallNative(iBridgeWebView);
                if (hcn != null) {
                    final JDJSONObject jsonObject = JDJSON.parseObject(params);
                    // A missing index defaults to "-1", so {"url":"x"} becomes index -1 with url
                    // "x". A non-numeric index makes parseInt throw, and the catch below turns
                    // that into an error reply carrying the exception message.
                    final int index = Integer.parseInt(jsonObject.optString("index", "-1"));
                    final String url = jsonObject.optString("url", "");

                    // The jump runs on the view's queue, so the success or error reply is sent
                    // after this method returns, once selectTopJump has decided.
                    iBridgeWebView.getView().post(() -> {
                        if (hcn.selectTopJump(index, url)) {
                            callback.onSuccess("1");
                        } else {
                            callback.onError("topNavPageSelect 没有执行");
                        }
                    });

                } else {
                    callback.onError("topNavPageSelect webview返回context问题");
                }
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    public void footNavPageSelect(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback callback) {
        try {
            if (iBridgeWebView == null || callback == null || iBridgeWebView.getView() == null) {
                if (null != callback) {
                    callback.onError("footNavPageSelect 检查null");
                }
                return;
            }

            final JDJSONObject jsonObject = JDJSON.optParseObject(params);
            final Activity activity = BridgeUtils.getActivity(iBridgeWebView.getView());
            // The activity is matched by its exact runtime class name, so a subclass of that
            // activity does not take this branch. It falls through to the ISendActivityEvent check
            // instead.
            if (activity != null && TextUtils.equals("com.jd.lib.babel.view.activity.BabelActivity", activity.getClass().getName())) {
                final H5CallNative h5CallNative = getH5CallNative(iBridgeWebView);
                if (h5CallNative != null && jsonObject != null) {
                    // Unlike topNavPageSelect, there is no default here. A missing index yields an
                    // empty string, parseInt throws, and the outer catch reports the exception
                    // message.
                    final int index = Integer.parseInt(jsonObject.optString("index"));
                    final String callbackName = jsonObject.optString("callBackName");
                    final String callbackParam = jsonObject.optString("callBackParam");
                    iBridgeWebView.getView().post(() -> {
                        if (h5CallNative.selectBottomJump(index, callbackName, callbackParam)) {
                            callback.onSuccess("1");
                        } else {
                            callback.onError("footNavPageSelect 没有执行");
                        }
                    });
                } else {
                    callback.onError("footNavPageSelect webview返回context问题");
                }
            } else if (activity instanceof ISendActivityEvent && jsonObject != null) {
                final ISendActivityEvent activityEvent = (ISendActivityEvent) activity;
                // Activities that implement ISendActivityEvent are handed the parsed JSON and the
                // callback through a posted WebViewCallbackTask, which decides the reply.
                iBridgeWebView.getView().post(new WebViewCallbackTask(1, jsonObject, activityEvent, callback));
            } else {
                callback.onError("footNavPageSelect 检查null");
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }


    private void getPerformanceData(IBridgeWebView iBridgeWebView, final IBridgeCallback callback) {
        if (null == callback) {
            return;
        }
        if (iBridgeWebView == null || iBridgeWebView.getView() == null) {
            callback.onError("iBridgeWebView null fail !");
        } else {
            final Fragment fragment = getFragment(iBridgeWebView.getView());
            // The full-link data is taken from the hosting fragment itself, not from its parents.
            // Any other host gets "fail !".
            if (fragment instanceof IFullLinkData) {
                callback.onSuccess(((IFullLinkData) fragment).getFullLinkData());
            } else {
                callback.onError("fail !");
            }
        }
    }

    private void getSourceUrl(IBridgeWebView iBridgeWebView, String params, IBridgeCallback callback) {
        if (iBridgeWebView == null || callback == null) {
            return;
        }
        try {
            Fragment fragment = getFragment(iBridgeWebView.getView());
            // With no hosting fragment or activity, the method returns without calling the
            // callback at all.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // ViewModelProvider scoped to the activity returns the activity-wide
            // TTTActivityViewModel, so every fragment in that activity reads the same source URL.
            TTTActivityViewModel tttActivityViewModel = new ViewModelProvider(fragment.getActivity()).get(TTTActivityViewModel.class);
            callback.onSuccess(tttActivityViewModel.getSourceUrl());
        } catch (Exception e) {
            callback.onError("invoke getSourceUrl exception");
        }
    }

    /**
     * 折叠：指定偏移量
     */
    private void foldWithOffset(final IBridgeWebView iBridgeWebView, final String params, IBridgeCallback callback) {
        System.out.println("invoke foldWithOffset start");

        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                callback.onError("fail !");
            }
            return;
        }
        if (callback == null) {
            return;
        }
        if (iBridgeWebView == null || iBridgeWebView.getView() == null) {
            callback.onError("iBridgeWebView null fail !");
            return;
        }
        final Fragment fragment = getFragment(iBridgeWebView.getView());
        // If the host fragment does not implement ITTTCommonBridge, the method returns silently
        // and the callback is never answered.
        if (!(fragment instanceof ITTTCommonBridge)) {
            return;
        }
        // parseObject is used rather than optParseObject, so malformed params can throw. That
        // exception is caught in execute and reported as "fail !".
        final JDJSONObject jsonObject = JDJSON.parseObject(params);
        // The page URL loses its query string before use, for example "p/index?x=1" becomes
        // "p/index". offsetY defaults to 0.
        final String pageBaseUrl = getPageBaseUrl(jsonObject.optString("pageUrl", ""));
        final double offsetY = jsonObject.optDouble("offsetY", 0);
        // The scroll runs on the view's queue with the fixed third argument 2000. No success reply
        // is sent for this action.
        iBridgeWebView.getView().post(() -> {
            System.out.println("invoke foldWithOffset post");
            ((ITTTCommonBridge) fragment).scrollWebContentVertically(pageBaseUrl, offsetY, 2000);
        });
    }

    /**
     * 获取多tab的backframe子页面
     */
    private Boolean getMultiTabFrames(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback callback) {
        // Returning false makes execute report the action as unhandled when the callback or the
        // web view is missing.
        if (callback == null || iBridgeWebView == null) {
            return false;
        }

        // The helper receives the web view and the callback and is responsible for the reply. A
        // new helper is built for each call.
        final MultiTabFramesHelper multiTabFramesHelper = new MultiTabFramesHelper(iBridgeWebView, callback);
        multiTabFramesHelper.get();
        return true;
    }

    /**
     * SWITCH_M_TAB切换m系列tab
     */
    public void switchMTab(final IBridgeWebView iBridgeWebView, final String params, final IBridgeCallback callback) {
        JSONObject jsonObject = null;
        String url = "";
        try {
            // A null or malformed params string throws inside the try and ends in the "params
            // convert to json fail !" reply.
            jsonObject = new JSONObject(params);
            url = jsonObject.optString("url");
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("params convert to json fail !");
            }
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback == null) {
                return;
            }
            callback.onError("failed to get url !");
            return;
        }
        if (callback == null) {
            return;
        }
        if (iBridgeWebView == null || iBridgeWebView.getView() == null) {
            callback.onError("iBridgeWebView null fail !");
            return;
        }

        final Fragment fragment = getFragment(iBridgeWebView.getView());

        // The search starts at the parent of the host fragment, so the host fragment itself is
        // never checked against ISwitchMTab. For example, with the chain A, B, C where only C
        // implements ISwitchMTab, B is checked before C, and C gets the posted ViewTransTask.
        Fragment p = fragment;
        while (p != null) {
            p = p.getParentFragment();
            if (p instanceof ISwitchMTab) {
                iBridgeWebView.getView().post(new ViewTransTask(p, jsonObject, callback, 1));
                return;
            }
        }
        callback.onError("not match fail !");
    }

    /**
     * TRANS_HEAD_AND_SEARCH_DATA
     */
    public void transHeadAndSearchData(IBridgeWebView iBridgeWebView, String params, final IBridgeCallback callback) {

        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                callback.onError("fail !");
            }
            return;
        }

        if (callback == null) {
            return;
        }
        if (iBridgeWebView == null || iBridgeWebView.getView() == null) {
            callback.onError("iBridgeWebView null fail !");
            return;
        }

        Fragment fragment = getFragment(iBridgeWebView.getView());
        // Handling has two independent parts. If the host fragment stores the data itself, a
        // HeadSearchDataTask is posted and success is replied at once. Then the nearest ancestor
        // implementing INotifyFragmentExtData, if there is one, is told through an event whose
        // action is "head".
        if (fragment instanceof IGetSetFragmentExtData) {
            iBridgeWebView.getView().post(new HeadSearchDataTask(2, fragment, params));
            callback.onSuccess("success !");
        }

        Fragment p = fragment;
        while (p != null) {
            p = p.getParentFragment();
            if (p instanceof INotifyFragmentExtData) {
                JSONObject events = new JSONObject();
                try {
                    events.put("action", "head");
                } catch (JSONException e) {
                    callback.onError("json fail !");
                }
                // The ancestor, the host fragment and the event are posted together, so the
                // notification runs after this method returns.
                iBridgeWebView.getView().post(new com.facebook.imagepipeline.producers.HeadSearchChangedTask(p, fragment, events, 1));
                callback.onSuccess("success !");
                return;
            }
        }

        // An error is sent only when neither part applied. If the host stored the data and no
        // ancestor was found, the earlier success reply stands.
        if (!(fragment instanceof IGetSetFragmentExtData)) {
            callback.onError("not match fail !");
        }
    }

    /**
     * CHANGE_NAV_SKIN_IMG
     */
    public void changeNavSkinImg(final IBridgeWebView iBridgeWebView, String params, final IBridgeCallback callback) {

        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                callback.onError("fail !");
            }
            return;
        }

        if (callback == null) {
            return;
        }
        if (iBridgeWebView == null || iBridgeWebView.getView() == null) {
            callback.onError("iBridgeWebView null fail !");
            return;
        }

        // Follows the same two-part pattern as transHeadAndSearchData. The host fragment receives
        // the skin images first, and then the nearest INotifyFragmentExtData ancestor is notified
        // with the action "h5TabSkinImg".
        Fragment fragment = getFragment(iBridgeWebView.getView());
        if (fragment instanceof IGetSetFragmentExtData) {
            TTTH5TabImgEntity entity = JDJSON.optParseObject(params, TTTH5TabImgEntity.class);
            if (entity != null) {
                // Entries are keyed by the page URL without its query, and an entry with no
                // pageUrl goes under the key "". A later call for the same key replaces the
                // earlier skin URL, so "a?x=1" and "a?y=2" share one entry.
                final String keyUrl = TextUtils.isEmpty(entity.pageUrl) ? "" : getPageBaseUrl(entity.pageUrl);
                h5TabSkinImgMap.put(keyUrl, entity.skinUrl);
            }
            // The whole map is serialized on every call, not just the new entry, because it
            // persists on this plugin instance across calls. If params do not parse into an
            // entity, the existing map is sent unchanged.
            final String skinImgJson = JDJSON.toJSONString(h5TabSkinImgMap);
            iBridgeWebView.getView().post(new AdvertUtilsModule(1, fragment, skinImgJson));
            callback.onSuccess("success !");
        }

        Fragment p = fragment;
        while (p != null) {
            p = p.getParentFragment();
            if (p instanceof INotifyFragmentExtData) {
                JSONObject events = new JSONObject();
                try {
                    events.put("action", "h5TabSkinImg");
                } catch (JSONException e) {
                    callback.onError("json fail !");
                }
                iBridgeWebView.getView().post(new WebViewArgsTask(p, fragment, events, 2));
                callback.onSuccess("success !");
                return;
            }
        }

        // An error is sent only when neither the host fragment nor any ancestor could take the
        // data.
        if (!(fragment instanceof IGetSetFragmentExtData)) {
            callback.onError("not match fail !");
        }
    }

    /**
     * FragmentManager.findFragment throws when the view does not belong to a fragment's view
     * hierarchy. That case, and a null view, both come back as null, so callers only need a null
     * check.
     */
    public Fragment getFragment(View view) {
        if (view == null) {
            return null;
        }
        try {
            return FragmentManager.findFragment(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendFootNavPageSelectEvent(ISendActivityEvent activityEvent, JDJSONObject jsonObject, IBridgeCallback callback) {
        sendFootNavPageSelectAndReply(activityEvent, jsonObject, callback);
    }

    private static void sendFootNavPageSelectAndReply(ISendActivityEvent activityEvent, JDJSONObject jsonObject, IBridgeCallback callback) {
        // Forwards only the index to the activity as a "footNavPageSelect" event. The reply is
        // success only when a result is returned and its result flag is true. Otherwise the error
        // text carries the result's msg, or nothing when the result is null.
        String index = jsonObject.optString("index");
        BabelResult result = activityEvent.sendEvent("footNavPageSelect", index, null, null);
        if (null != result && result.result) {
            callback.onSuccess("1");
        } else {
            callback.onError("执行失败:" + (result != null ? result.msg : ""));
        }
    }

    //获取实现H5CallNative的activity或fragment
    public H5CallNative getH5CallNative(IBridgeWebView iBridgeWebView) {
        // The Activity is preferred. If it is not an H5CallNative, the search checks the host
        // fragment itself and then each of its parents. It returns null when nothing in that chain
        // implements the interface or the view is missing.
        if (iBridgeWebView != null) {
            if (iBridgeWebView.getView() != null) {
                final Activity activity = BridgeUtils.getActivity(iBridgeWebView.getView());
                if (activity instanceof H5CallNative) {
                    return (H5CallNative) activity;
                }
                Fragment fragment = getFragment(iBridgeWebView.getView());
                while (fragment != null) {
                    if (fragment instanceof H5CallNative) {
                        return (H5CallNative) fragment;
                    }
                    fragment = fragment.getParentFragment();
                }
            }
        }

        return null;
    }


    /**
     * 向上查找包含该view的JDWebView
     */
    public JDWebView getJDWebView(View v) {
        // Recurses through the parents starting from v's parent, so v itself is never returned.
        // The walk ends with null at the first parent that is not a View, such as the root of the
        // window.
        ViewParent parent = v.getParent();
        if (parent instanceof View) {
            if (parent instanceof JDWebView) {
                return (JDWebView) parent;
            } else {
                return getJDWebView((View) parent);
            }
        } else {
            return null;
        }
    }


    public static void hideWebViewPlaceholder(JDWebView jdWebView, IBridgeCallback callback) {
        hidePlaceHolderAndReply(jdWebView, callback);
    }

    /**
     * Strips everything from the first '?' onward, for example "a/b?x=1" becomes "a/b". The index
     * must be greater than 0, so a string that starts with '?', such as "?x=1", and a string
     * without '?' are both returned unchanged.
     */
    private String getPageBaseUrl(String src) {
        int index = src.indexOf('?');
        if (index > 0) {
            return src.substring(0, index);
        }
        return src;
    }

    public static void invokeSwitchMTab(Fragment fragment, JSONObject jsonObject, IBridgeCallback callback) {
        switchMTabAndReply(fragment, jsonObject, callback);
    }

    private static void hidePlaceHolderAndReply(JDWebView jdWebView, IBridgeCallback callback) {
        jdWebView.hidePlaceHolder();
        if (callback != null) {
            callback.onSuccess("success !");
        }
    }

    public static void notifyNavSkinChanged(Fragment fragment, Fragment targetFragment, JSONObject jsonObject) {
        notifyNavSkinExtData(fragment, targetFragment, jsonObject);
    }

    public static void notifyHeadSearchChanged(Fragment fragment, Fragment targetFragment, JSONObject jsonObject) {
        notifyHeadSearchExtData(fragment, targetFragment, jsonObject);
    }

    private static void notifyNavSkinExtData(Fragment fragment, Fragment targetFragment, JSONObject jsonObject) {
        ((INotifyFragmentExtData) fragment).notifyExtData(targetFragment, jsonObject);
    }

    private static void notifyHeadSearchExtData(Fragment fragment, Fragment targetFragment, JSONObject jsonObject) {
        ((INotifyFragmentExtData) fragment).notifyExtData(targetFragment, jsonObject);
    }

    public static void setNavSkinImgData(Fragment fragment, String skinImgData) {
        setSkinImgExtData(fragment, skinImgData);
    }

    public static void setHeadSearchData(Fragment fragment, String data) {
        setHeadExtData(fragment, data);
    }

    private static void setSkinImgExtData(Fragment fragment, String extData) {
        ((IGetSetFragmentExtData) fragment).setExtData("h5TabSkinImg", extData);
    }

    private static void setHeadExtData(Fragment fragment, String extData) {
        ((IGetSetFragmentExtData) fragment).setExtData("head", extData);
    }

    /**
     * The fragment must implement ISwitchMTab, or the cast throws. A result whose "result" field
     * is the string "1" counts as success. Any other value replies with its "msg" field, and a
     * null result replies "no result!".
     */
    private static void switchMTabAndReply(Fragment fragment, JSONObject jsonObject, IBridgeCallback callback) {
        JSONObject result = ((ISwitchMTab) fragment).switchMTab(jsonObject);
        if (result != null) {
            if (TextUtils.equals("1", result.optString("result"))) {
                callback.onSuccess("1");
            } else {
                callback.onError(result.optString("msg"));
            }
        } else {
            callback.onError("no result!");
        }
    }
}

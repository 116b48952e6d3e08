/*
 * Connects a web address page to native Android features. Most public instance methods take a
 * context, JSON params and a RouterEntry. They read the entry's mExtraData as JSON, perform one
 * native action and answer through the entry's listener, which they require to be a
 * CallBackWithReturnListener. The actions include launching the address web activity, showing
 * dialogs, clipboard access, picking a contact, changing the title or right button, and finishing
 * activities. Most replies are JSON objects with "success" set to 1 or 0. Pages are named by
 * integer ids from the static activityIndex counter and registered with RouterExtrasHelper, which
 * keeps the per-page callbacks, callback data and navigation info that several actions read and
 * write. Dialogs get ids from dialogIndex and are held weakly in dialogArray until a button closes
 * them.
 */
package com.weltetia.common.ui.address;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.d;

import com.facebook.imagepipeline.core.AddressTitleTask;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.un.address.R;
import com.jd.libs.xwin.interfaces.plugin.MultiClickListener;
import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.common.UnLog;
import com.weltetia.common.address.protocal.AddrMapParams;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.ui.UnAddressSelectUtils;
import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.ui.address.entity.ActivityRouterParams;
import com.weltetia.common.ui.address.entity.ActivityRouterStore;
import com.weltetia.common.ui.address.entity.RouterExtrasHelper;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.unification.title.theme.JdThemeTitle;
import com.weltetia.common.utils.AddrSwitcher;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class JDWebAddressRouter {
    private static final String TAG = "JDWebAddressRouter";
    /**
     * Maps a dialog id to the dialog shown for it. An entry is added after show() and removed when
     * either button is clicked. Because the reference is weak, the map does not keep a dialog
     * object reachable.
     */
    private static HashMap<Integer, WeakReference<Dialog>> dialogArray = new HashMap<>();
    /**
     * Starts at 0 and is shared by innerAlertDialog and optShowDialog. getAndIncrement gives each
     * dialog a distinct id, which is returned to the web side as "dialogId".
     */
    private static AtomicInteger dialogIndex = new AtomicInteger();
    /**
     * Starts at 1, so the first page id is 1. Other methods treat ids below 1 as invalid:
     * optWebCallback rejects targetWebPageId < 1 and contacts rejects currentPageId < 1.
     */
    private static AtomicInteger activityIndex = new AtomicInteger(1);
    /**
     * Delivers jsonData straight to the page callback. Any Throwable is swallowed, including the
     * NullPointerException from a null webCallback, so a failing callback never reaches the
     * caller.
     */
    public static void callPageCallback(CallBackWithReturnListener webCallback,
                                            JSONObject jsonData) {
            try {
                if (UnLog.D) {
                    UnLog.d(TAG, "optWebCallback  execute pageCallback");
                }
                webCallback.onComplete(jsonData);
            } catch (Throwable throwable) {
                if (UnLog.D) {
                    UnLog.d(TAG, "optWebCallback  pageCallback Error");
                }

            }
    }
    /**
     * Static entry point for applyActivityTitle; the same null rules apply.
     */
    public static void setActivityTitle(JDWebAddressActivity activity,String title){
        applyActivityTitle(activity,title);
    }
    /**
     * Static entry point that builds and shows the coupon dialog immediately on the calling
     * thread. The caller must already be on the main thread, because innerShowCouponDialog's
     * thread check is not applied here.
     */
    public static void showCouponDialogNow(final Context activityContext,
                                        final UnCouponDialog.CouponBean couponBean,
                                        final int couponType,
                                        final CallBackWithReturnListener pageCallback){
        showCouponDialogInternal(activityContext,couponBean,couponType,pageCallback);
    }
    /**
     * Static entry point for applyNavRightBtn.
     */
    public static void applyNavRightButton(JDWebAddressActivity activity  , ActivityRouterStore.NavRightBtnInfo navRightBtnInfo){
        applyNavRightBtn(activity,navRightBtnInfo);
    }
    /**
     * Error codes sent by contacts(): 1 denied, 2 canceled, 3 settings opened, 4 ignored, 5 no
     * valid page id. The reply is {"success":0,"errorCode":code}.
     */
    public static void notifyContactsFailure(int code ,CallBackWithReturnListener callBackListener){
        cancelOptContactsCallback(callBackListener,code);
    }
    /**
     * Static entry point for innerForwardContacts, used by the permission callback in contacts()
     * once access is granted.
     */
    public static void forwardContactsPick(int currentPageid,RouterEntry entry,Activity activity ){
        innerForwardContacts(currentPageid, entry, activity);
    }
    /**
     * A null listener means nothing is sent. Failures while building or delivering the reply are
     * swallowed, so a caller never sees an exception from here.
     */
    private static void cancelOptContactsCallback(CallBackWithReturnListener callBackListener,int errorCode){
        if (callBackListener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", 0);
            jsonObject.put("errorCode", errorCode);
            callBackListener.onComplete(jsonObject);
        } catch (Throwable e) {
        }
    }

    /**
     * Pairs a page type name with its two URLs. Only releaseUrl is read when optStartAddressWeb
     * resolves a type, so betaUrl is carried but not consulted in the code shown.
     */
    public static class TypeInfo {
        /**
         * getDefWebAddrUrl picks one of these two prefixes by environment. It appends the optional
         * "wmapp/" segment, then the name, then the fixed query suffix.
         */
        private static final String WEB_ADDR_URL_PREFIX_BETA = "https://beta-address.shop.example/address/";
        private static final String WEB_ADDR_URL_PREFIX_RELEASE = "https://address.shop.example/address/";
        private static final String WEB_ADDR_URL_WAIMAI_TAG = "wmapp/";
        private static final String WEB_ADDR_URL_SUFFIX = "?jwebprog=0&hybrid_err_view=1";

        /**
         * Compared with the page "type" using exact string equality.
         */
        String name;
        String betaUrl;
        String releaseUrl;

        /**
         * Used for remote config entries; getUrlConfig passes the same remote URL as both betaUrl
         * and releaseUrl.
         */
        public TypeInfo(String name, String betaUrl, String releaseUrl) {
            this.name = name;
            this.betaUrl = betaUrl;
            this.releaseUrl = releaseUrl;
        }

        /**
         * Builds both URLs from the name. For example, ("edit", false) gives a release URL made of
         * the release prefix, then "edit", then the suffix, with no "wmapp/" segment. The beta URL
         * has the same shape with the beta prefix.
         */
        public TypeInfo(String name, boolean waimai) {
            this.name = name;
            this.betaUrl = getDefWebAddrUrl(name, true, waimai);
            this.releaseUrl = getDefWebAddrUrl(name, false, waimai);
        }

        /**
         * The suffix always starts with "?". optStartAddressWeb later sees that "?" and joins its
         * own parameters with "&".
         */
        private String getDefWebAddrUrl(String name, boolean isBeta, boolean isWaimai) {
            StringBuilder url = new StringBuilder();
            String urlPrefix = isBeta ? WEB_ADDR_URL_PREFIX_BETA : WEB_ADDR_URL_PREFIX_RELEASE;
            String urlWaimai = isWaimai ? WEB_ADDR_URL_WAIMAI_TAG : "";
            url.append(urlPrefix).append(urlWaimai).append(name).append(WEB_ADDR_URL_SUFFIX);
            return url.toString();
        }
    }

    /**
     * The activity must be non-null because it is dereferenced before any check. A null titleBar
     * skips the whole update. When info is null or showBtn() is false, the existing right button
     * text and listener are left as they are rather than cleared.
     */
    private static void applyNavRightBtn(JDWebAddressActivity activity,  ActivityRouterStore.NavRightBtnInfo navRightBtnInfo){
        if(OKLog.D){
            activity.toString();
        }
        if(activity.titleBar==null){
            return;
        }
        if(navRightBtnInfo!=null && navRightBtnInfo.showBtn()){
            // Text is set before the click listener, and both are set only on the shown-button
            // path.
            activity.titleBar.setRightTv1Text(navRightBtnInfo.rightInfo);
            activity.titleBar.setRightTv1ClickListener(new MultiClickListener(1,activity,navRightBtnInfo));
        }

    }
    /**
     * Skips the update when either the title bar or the new title is null. An empty string is
     * still applied and clears the visible title.
     */
    private static void applyActivityTitle(JDWebAddressActivity activity,String newTitle) {
        JdThemeTitle titleBar = activity.titleBar;
        if (titleBar != null && newTitle != null) {
            titleBar.setTitleText(newTitle);
        }
    }
    /**
     * Mutates the given list in place. Each of the ten built-in names is appended only if no entry
     * with that name already exists. For example, if the remote config has only "list", the other
     * nine defaults are appended after it and the remote "list" is kept. Built-in entries always
     * use the non-"wmapp/" URL form.
     */
    private void ensureLocalConfig(List<TypeInfo> typeInfos) {
        List<TypeInfo> localConfig = new ArrayList<>();
        localConfig.add(new TypeInfo("list", false));
        localConfig.add(new TypeInfo("edit", false));
        localConfig.add(new TypeInfo("cascade", false));
        localConfig.add(new TypeInfo("area", false));
        localConfig.add(new TypeInfo("location", false));
        localConfig.add(new TypeInfo("delivery", false));

        localConfig.add(new TypeInfo("list2", false));
        localConfig.add(new TypeInfo("edit2", false));

        localConfig.add(new TypeInfo("city", false));
        localConfig.add(new TypeInfo("citysearch", false));


        // Collects the names already present so each built-in name is checked once against the
        // set. Duplicate names inside typeInfos are not removed.
        Set<String> set = new HashSet<>();
        for (TypeInfo info : typeInfos) {
            set.add(info.name);
        }
        // 如果远程配置缺少，就进行兜底
        for (TypeInfo info : localConfig) {
            if (!set.contains(info.name)) {
                typeInfos.add(info);
            }
        }
    }

    /**
     * 从远程配置中获取 WebView 地址配置项
     */
    private List<TypeInfo> getUrlConfig() {
        // Builds the type table fresh on every call, so changes to the remote switch take effect
        // on the next launch.
        List<TypeInfo> typeInfos = new ArrayList<>();
        Map<String, String> configs = AddrSwitcher.getRemoteUrlConfig();
        if (configs != null && configs.size() > 0) {
            for (String key : configs.keySet()) {
                String value = configs.get(key);
                if (UnLog.D) {
                    UnLog.d(TAG, "configs---" + key + ":" + value);
                }
                // Entries with an empty key or URL are dropped here. The built-in default for that
                // name can then fill the gap in ensureLocalConfig.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                typeInfos.add(new TypeInfo(key, value, value));
            }
        }
        // The fallbacks go after the remote entries. optStartAddressWeb takes the first matching
        // name, so a remote URL always wins over the built-in one for the same type.
        ensureLocalConfig(typeInfos);
        return typeInfos;
    }

    /**
     * Missing keys read as empty strings through optString, so absent fields show as blank text
     * rather than failing. The custom layout is inflated without a parent and handed to the dialog
     * factory as its content view.
     */
    private void innerAlertDialog(Context context, JSONObject jsonParams, final CallBackWithReturnListener callBackListener) {
        String title = jsonParams.optString("title");
        String subTitle = jsonParams.optString("subTitle");
        String cancelButtonTitle = jsonParams.optString("cancelButtonTitle");
        String doneButtonTitle = jsonParams.optString("doneButtonTitle");

        String currentKey = jsonParams.optString("currentKey");
        String recommendKey = jsonParams.optString("recommendKey");
        String currentValue = jsonParams.optString("currentValue");
        String recommendValue = jsonParams.optString("recommendValue");

        ViewGroup customContentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.jd_address_alert, null);

        TextView tvCurrentDes = customContentView.findViewById(R.id.tv_current_des);
        TextView tvCurrentValue = customContentView.findViewById(R.id.tv_current_value);
        TextView tvRecommendDes = customContentView.findViewById(R.id.tv_recommend_des);
        TextView tvRecommendValue = customContentView.findViewById(R.id.tv_recommend_value);

        tvCurrentDes.setText(currentKey);
        tvCurrentValue.setText(currentValue);

        tvRecommendDes.setText(recommendKey);
        tvRecommendValue.setText(recommendValue);

        // The id is taken before the listeners are created so both lambdas capture the same value.
        // It is consumed even if the dialog later fails to show.
        final int dlgIndex = dialogIndex.getAndIncrement();
        final JDDialog defaultDlg = JDDialogFactory.getInstance().createJdDialogWithStyle9
                (context, title, subTitle, customContentView, cancelButtonTitle, doneButtonTitle);
        // With no other way to close the dialog, it ends through one of the two button listeners.
        // Each listener reports the choice and removes the map entry.
        defaultDlg.setCancelable(false); // 不能点击空白/返回关闭窗口
        // Left button reports index 0. The steps run in order: report to the page, remove the id
        // from dialogArray, then dismiss.
        defaultDlg.setOnLeftButtonClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            optDialogButtonClick(dlgIndex, 0, callBackListener);
            dialogArray.remove(dlgIndex);
            defaultDlg.dismiss();
        });
        // Right button reports index 1, in the same order as the left button.
        defaultDlg.setOnRightButtonClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            optDialogButtonClick(dlgIndex, 1, callBackListener);
            dialogArray.remove(dlgIndex);
            defaultDlg.dismiss();
        });
        defaultDlg.show(); // 显示窗口
        // Registered only after show() returns. If show() throws, nothing is stored and
        // addressAlert's catch sends an error reply instead.
        dialogArray.put(dlgIndex, new WeakReference<Dialog>(defaultDlg));
    }

    /**
     * Registers the entry under the current page id before launching the picker, so the entry is
     * already stored when the pick result comes back. The result returns to the activity under
     * request code 20020 and the picker filters to phone numbers. If starting the picker throws,
     * the stack trace is printed in error-log builds and no reply is sent from here.
     */
    private static void innerForwardContacts(int currentPageId,RouterEntry entry,Activity activity ){
        RouterExtrasHelper.getInstance().addRouterEntry(currentPageId,
                3, entry);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, 20020);
        } catch (Throwable throwable) {
            if (Log.E) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Copies the request JSON into a CouponBean. Integer flags count as true only when they equal
     * 1, and couponType 1 marks that a coupon exists. For example, {"couponType":1,"mtaShowMap":0}
     * gives hasCoupon true and mtaShowMap false. Missing strings become empty strings.
     */
    private void innerShowCouponDialog(final Context activityContext,
                                       final JSONObject jsonObject, final
                                       CallBackWithReturnListener pageCallback) {
        if (UnLog.D) UnLog.d(TAG, "innerShowCouponDialog: " + jsonObject.toString());

        final int couponType = jsonObject.optInt("couponType", 0);

        UnCouponDialog.CouponBean couponBean = new UnCouponDialog.CouponBean();
        couponBean.hasCoupon = couponType == 1;
        couponBean.couponValue = jsonObject.optString("priceLabel");
        couponBean.couponUseCondition = jsonObject.optString("subTitle");
        couponBean.buttonText = jsonObject.optString("doneButtonTitle");
        couponBean.couponBottomTip = jsonObject.optString("bottomTip");
        couponBean.noCouponMsg = jsonObject.optString("noCouponMsg");
        couponBean.mtaShowMap = jsonObject.optInt("mtaShowMap", 0) == 1;
        couponBean.mtaPageId = jsonObject.optString("mtaPageId");
        couponBean.mtaPageEventId = jsonObject.optString("mtaPageEventId");
        couponBean.mtaBtnEventId = jsonObject.optString("mtaBtnEventId");
        couponBean.disableBackgroundCallBack = jsonObject.optInt("disableBackgroundCallBack", 0) == 1;

        // The bean, the type and the callback are bundled into an AddressState runnable so the
        // same work can run either now or later on the main thread.
        AddressState runnableAddress = new AddressState(activityContext, couponBean, couponType,
                pageCallback);
        // Android views must be created on the main thread. A background caller therefore posts
        // the runnable to the main handler, and a main-thread caller runs it synchronously.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ThreadManager.getMainHandler().post(runnableAddress);
        } else {
            runnableAddress.run();
        }
    }
    /**
     * The dialog reply is {"couponType":type,"index":resultIndex}, built when the dialog reports a
     * choice. A JSONException while building it drops the reply silently.
     */
    private static void showCouponDialogInternal(final Context activityContext,
                                        final UnCouponDialog.CouponBean couponBean,
                                        final int couponType,
                                        final CallBackWithReturnListener pageCallback){
        final UnCouponDialog couponDialog =
                new UnCouponDialog(activityContext, couponBean);
        couponDialog.setCouponDialogListener(resultIndex -> {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("couponType", couponType);
                resultJson.put("index", resultIndex);

                pageCallback.onComplete(resultJson);
            } catch (JSONException ignored) {
            }
        });
        couponDialog.show();
    }

    /**
     * Builds the reply for a button click. For example, the second dialog ever shown (id 1) with
     * its right button clicked sends {"dialogId":1,"index":1}. A null listener means no reply is
     * built.
     */
    private void optDialogButtonClick(int dialogIndex, int
            buttonIndex, CallBackWithReturnListener callBackListener) {

        if (callBackListener == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("dialogId", dialogIndex);
            json.put("index", buttonIndex);
            callBackListener.onComplete(json);
        } catch (JSONException ignored) {
        }
    }
    /**
     * Serves both "close" and "dismiss". It finishes the context only when it is an Activity and
     * reports success 1. Any other context gets success 0. The listener is called in both cases.
     */
    private void optDismiss(Context context, JSONObject resultResponse, CallBackWithReturnListener callBackListener) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
                resultResponse.put("success", 1);
            } else {
                resultResponse.put("success", 0);
            }
            callBackListener.onComplete(resultResponse);
        } catch (Throwable e) {
        }
    }

    /**
     * Sets "success" to 0 but keeps keys already in result. For example, optStartAddressWeb's
     * downgrade reply arrives as {"relegate":1,"success":0}.
     */
    private void optError(JSONObject result, CallBackWithReturnListener callBackListener) {
        try {
            result.put("success", 0);
            callBackListener.onComplete(result);
        } catch (JSONException e) {

        }
    }

    /**
     * Reads only the text of the first clip item. No clip, no items or a non-text item all give an
     * empty string, which still counts as success. Only an exception while reading the clipboard
     * produces an error reply.
     */
    private void optGetClipBoard(Context context, JSONObject resultResponse, CallBackWithReturnListener callBackListener) {
        String text = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence charSequence = item.getText();
                        if (charSequence != null) {
                            text = charSequence.toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            optError(resultResponse, callBackListener);
            return;
        }
        try {
            if (UnLog.D) {
                UnLog.d(TAG, "optGetClipBoard() " + text);
            }
            // The text goes under "data" next to "success":1 in the same object.
            resultResponse.put("data", text);
            optSuccess(resultResponse, callBackListener);
        } catch (Throwable e) {
        }
    }

    /**
     * Requires a "data" object, otherwise it replies with an error. The intercept flag, method and
     * paramType are stored as NavBackInfo for the current page in RouterExtrasHelper, and success
     * is reported once they are stored.
     */
    private void optNavigationBack(int currentPageId, JSONObject jsonParams, JSONObject resultResponse,
                                   CallBackWithReturnListener callBackListener) {
        try {
            JSONObject data = jsonParams.optJSONObject("data");
            if (data == null) {
                optError(resultResponse, callBackListener);
                return;
            }
            // optString turns a missing key into "" and a numeric 1 into "1". So both the string
            // "1" and the number 1 enable interception, and anything else disables it.
            boolean intercept = "1".equals(data.optString("intercept"));
            String mehtod = data.optString("method");
            String paramType = data.optString("paramType");
            ActivityRouterStore.NavBackInfo navBackInfo = new ActivityRouterStore.NavBackInfo(intercept, mehtod, paramType);
            RouterExtrasHelper.getInstance().setNavBackInfo(currentPageId, navBackInfo);
            optSuccess(resultResponse, callBackListener);
        } catch (Throwable e) {
        }

    }

    /**
     * Requires a "data" object and a JDWebAddressActivity context. The button info is posted to
     * the activity as a task, and success is reported right after posting, before the button has
     * actually changed.
     */
    private void optNavigationButton(Context context, JSONObject jsonParams, JSONObject
            resultResponse, CallBackWithReturnListener
                                             callBackListener) {
        try {
            JSONObject data = jsonParams.optJSONObject("data");
            if (data == null) {
                optError(resultResponse, callBackListener);
                return;
            }
            String mehtod = data.optString("method");
            String rightInfo = data.optString("rightInfo");
            String rightType = data.optString("rightType");
            ActivityRouterStore.NavRightBtnInfo navRightBtnInfo =
                    new ActivityRouterStore.NavRightBtnInfo(mehtod, rightInfo, rightType);
            // Contexts of any other type, including other activities, get an error reply, and no
            // task is posted.
            if (!(context instanceof JDWebAddressActivity)) {
                optError(resultResponse, callBackListener);
                return;
            } else {
                JDWebAddressActivity activity = (JDWebAddressActivity) context;
                activity.post(new d(3,
                        activity, navRightBtnInfo));
                optSuccess(resultResponse, callBackListener);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * With a "data" object, delta is read from it. A value of zero or less, including a missing
     * key, becomes 1, and delta is capped at the stack size. For example, delta 5 with 3
     * activities finishes 3. Without "data", only the context is finished if it is an Activity;
     * otherwise an error is sent.
     */
    private void optPop(Context context, JSONObject jsonParams, JSONObject resultResponse, CallBackWithReturnListener callBackListener) {
        try {
            JSONObject data = jsonParams.optJSONObject("data");
            if (data != null) {
                int delta = data.optInt("delta");
                if (UnLog.D) {
                    UnLog.d(TAG, "optPop delta::" + delta);
                }
                if (delta <= 0) {
                    delta = 1;
                }
                // Activities are popped from the stack that getActivities() returns, top first.
                Stack<Activity> activityStack = ActivityManagerUtil.getScreenManager().getActivities();
                if (activityStack != null && !activityStack.empty()) {
                    int size = activityStack.size();
                    if (delta > size) {
                        delta = size;
                    }
                    // Null entries still count toward delta, so fewer than delta activities may
                    // actually be finished.
                    while (delta > 0) {
                        Activity activity = activityStack.pop();
                        if (activity != null) {
                            if (UnLog.D) {
                                UnLog.d(TAG, "optPop close---" + activity);
                            }
                            activity.finish();
                        }
                        delta--;
                    }
                }
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                } else {
                    optError(resultResponse, callBackListener);
                    return;
                }
            }
            optSuccess(resultResponse, callBackListener);
        } catch (Throwable e) {
        }
    }

    /**
     * Text comes from the "data" string. An empty or missing value leaves the clipboard unchanged
     * yet still reports success. The clip is created without a label.
     */
    private void optSaveClipBoard(Context context, JSONObject jsonParams, JSONObject
            resultResponse, CallBackWithReturnListener
                                          callBackListener) {
        String text;
        try {
            text = jsonParams.optString("data");
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(text)) {
                // A plain-text clip with a null label replaces the whole primary clip.
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Throwable e) {
            optError(resultResponse, callBackListener);
            return;
        }
        try {
            if (UnLog.D) {
                UnLog.d(TAG, "optSaveClipBoard = " + text);
            }
            optSuccess(resultResponse, callBackListener);
        } catch (Throwable e) {
        }
    }

    /**
     * A null request returns without any reply. No success reply is sent here; the web side hears
     * back only when the user clicks a button, through optDialogButtonClick.
     */
    private void optShowDialog(Context context, JSONObject jsonParams, final CallBackWithReturnListener callBackListener) {
        if (jsonParams == null) {
            return;
        }
        try {
            String title = jsonParams.optString("title");
            String subTitle = jsonParams.optString("subTitle");
            String cancelButtonTitle = jsonParams.optString("cancelButtonTitle");
            String doneButtonTitle = jsonParams.optString("doneButtonTitle");
            // 自增的dialogIndex
            final int dlgIndex = dialogIndex.getAndIncrement();
            // Uses the two-button style-6 check dialog. The id and map handling is the same as in
            // innerAlertDialog, including the reporting order of 0 for the left button and 1 for
            // the right.
            final JDCheckDialog checkDialog = JDDialogFactory.getInstance().createJdDialogWithStyle6
                    (context, title, subTitle, cancelButtonTitle, doneButtonTitle);
            checkDialog.setCancelable(false); // 不可按返回键和空白区域关闭窗口
            checkDialog.setOnLeftButtonClickListener(v -> {
                EventCollector.onViewPreClickedStatic(v);
                optDialogButtonClick(dlgIndex, 0, callBackListener);
                dialogArray.remove(dlgIndex);
                checkDialog.dismiss();
            });
            checkDialog.setOnRightButtonClickListener(v -> {
                EventCollector.onViewPreClickedStatic(v);
                optDialogButtonClick(dlgIndex, 1, callBackListener);
                dialogArray.remove(dlgIndex);
                checkDialog.dismiss();
            });
            checkDialog.show(); // 显示窗口
            // Registered after show(). Any Throwable in setup ends the method with no reply and no
            // map entry.
            dialogArray.put(dlgIndex, new WeakReference<>(checkDialog));
        }catch (Throwable e){

        }

    }

    /**
     * Sets "success" to 1 while keeping earlier keys such as "data". Only a JSONException is
     * caught here.
     */
    private void optSuccess(JSONObject result, CallBackWithReturnListener callBackListener) {
        try {
            result.put("success", 1);
            callBackListener.onComplete(result);
        } catch (JSONException e) {

        }
    }

    /**
     * The new title is the "data" string, and a missing value becomes an empty title. The change
     * is posted to the activity as an AddressTitleTask, and success is reported before the task
     * runs.
     */
    private void optTitle(Context context, JSONObject jsonParams, JSONObject resultResponse, CallBackWithReturnListener callBackListener) {
        try {
            String newTitle = jsonParams.optString("data");
            if (UnLog.D) {
                UnLog.d(TAG, "optTitle = " + newTitle);
            }
            if (!(context instanceof JDWebAddressActivity)) {
                optError(resultResponse, callBackListener);
                return;
            }else{
                JDWebAddressActivity activity = (JDWebAddressActivity) context;
                activity.post(new AddressTitleTask(1,
                        activity, newTitle));
                optSuccess(resultResponse, callBackListener);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Routes data from one web page to a target page. The target is targetData.targetWebPageId,
     * which defaults to -1 when absent. For a business activity router target, the data is posted
     * to that page's callback on the main thread. For any other target, it is stored for the
     * target's last page id and can be fetched later with "getCallbackData".
     */
    private void optWebCallback(int currentPageId, JSONObject jsonParams, JSONObject result,
                                CallBackWithReturnListener callBackListener) {
        try {
            JSONObject targetData = jsonParams.optJSONObject("targetData");
            int targetWebPageId = -1;
            if (targetData != null) {
                targetWebPageId = targetData.optInt("targetWebPageId", -1);
            }
            // Ids below 1 are never assigned by activityIndex, so they are rejected as invalid.
            if (targetWebPageId < 1) {
                optError(result, callBackListener);
                return;
            } else {
                // A missing "data" object gives a null webCallbackData, which is still forwarded
                // or saved as it is.
                JSONObject webCallbackData = jsonParams.optJSONObject("data");
                if (RouterExtrasHelper.getInstance().isBusinessActivityRouter
                        (targetWebPageId)) {
                    CallBackWithReturnListener pageCallback = RouterExtrasHelper.getInstance().getPageCallback(targetWebPageId);
                    // When the business target has no callback, nothing is posted, yet success is
                    // still reported below.
                    if (pageCallback != null) {
                        ThreadManager.getMainHandler().post(new DelegatingRunnable(0,pageCallback, webCallbackData));
                    }
                } else {
                    //如果不是原生容器则 targetWebPageId 为关联当前h5页的targetWebPageId，需要转换为向上一个目标页进行回调
                    int targetPageId = RouterExtrasHelper.getInstance().getLastPageId(targetWebPageId);
                    UnLog.d(TAG, "optWebCallback isBusinessActivityRouter  保存webcallback   pageId=" + currentPageId + "  " +
                            "targetPageId:" + targetWebPageId + "  lastPageId:" + targetPageId);

                    // No known previous page means there is nowhere to store the data, so an error
                    // is sent.
                    if (targetPageId <= 0) {
                        optError(result, callBackListener);
                        return;
                    }
                    // The saved data waits under targetPageId until that page asks for it through
                    // optCallbackData.
                    RouterExtrasHelper.getInstance().saveWebCallbackData(targetPageId, webCallbackData);
                }
                optSuccess(result, callBackListener);
            }
        } catch (Throwable e) {
            if (UnLog.D) {
                UnLog.d(TAG, "optWebCallback error!!!");
            }
        }
    }

    /**
     * Shows a two-value alert with the current and recommended entries. Parameters come from
     * mExtraData, not from the jsonParams argument. Silent returns happen when the context, entry
     * or a usable listener is missing; a missing payload or any failure in parsing or showing gets
     * an error reply.
     */
    public void addressAlert(Context context,
                             JDJSONObject jsonParams,
                             RouterEntry routerEntry) {
        if (context == null || routerEntry == null) {
            return;
        }
        CallBackListener callBackListener = routerEntry.callBackListener;
        if (callBackListener == null) {
            return;
        }
        CallBackWithReturnListener pageCallback = null;
        if ((callBackListener instanceof CallBackWithReturnListener)) {
            pageCallback = (CallBackWithReturnListener) callBackListener;
        }
        if (pageCallback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        Object extraData = routerEntry.mExtraData;
        if (extraData == null) {  // json为空
            optError(result, pageCallback);
            return;
        }
        // The dialog is built on the context RouterExtrasHelper resolves for the given one, not
        // directly on the given context.
        Context activityContext = RouterExtrasHelper.getInstance().getContext(context);
        try {
            JSONObject jsonObject = new JSONObject(extraData.toString());
            innerAlertDialog(activityContext, jsonObject, pageCallback);
        } catch (Exception e) {
            optError(result, pageCallback);
        }
    }

    // 处理js调用native的方法
    public void callNative(Context context, JDJSONObject jsonParams, RouterEntry routerEntry) {
        // Returns silently unless there is a context, an entry and a CallBackWithReturnListener.
        // After that, every path replies, except "showDialog", which replies on a button click.
        if (context == null || routerEntry == null) {
            return;
        }
        CallBackListener callBackListener = routerEntry.callBackListener;
        if (callBackListener == null) {
            return;
        }
        CallBackWithReturnListener pageCallback = null;
        if (callBackListener instanceof CallBackWithReturnListener) {
            pageCallback = (CallBackWithReturnListener) callBackListener;
        }
        if (pageCallback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        Object extraData = routerEntry.mExtraData;
        if ((extraData == null)) {  // json为空
            optError(result, pageCallback);
            return;
        }

        Context activityContext = RouterExtrasHelper.getInstance().getContext(context);
        // The page id is taken from the resolved context. The webCallback, getCallbackData,
        // getBusServiceFloorData and navigationBack actions all use it.
        int currentPageId = RouterExtrasHelper.getInstance().getPageId(activityContext);
        String action = "";
        JSONObject jsonParam = null;

        // If parsing fails or "action" is missing, action stays "" and the switch falls to the
        // default error reply.
        try {
            jsonParam = new JSONObject(extraData.toString());
            action = jsonParam.getString("action");
        } catch (Exception e) {
        }
        if (UnLog.D) {
            UnLog.d(TAG, "callNative pageId:" + currentPageId + "  activityContext:" + activityContext + "  action:" + action + "  jsonParam:" + jsonParam.toString());
        }
        // String switch on the action name. "close" and "dismiss" share optDismiss, and unknown
        // names get an error reply.
        switch (action) {
            case "getClipboardData":
                optGetClipBoard(activityContext, result, pageCallback);
                break;
            case "setClipboardData":
                optSaveClipBoard(activityContext, jsonParam, result, pageCallback);
                break;
            case "webCallback":
                optWebCallback(currentPageId, jsonParam, result, pageCallback);
                break;
            case "getCallbackData":
                // The stored callback data is sent as it is, with no "success" flag added.
                optCallbackData(currentPageId, pageCallback);
                break;
            case "getBusServiceFloorData":
                optBusServiceFloorData(currentPageId, pageCallback);
                break;
            case "setNavigationRightButton":
                optNavigationButton(activityContext, jsonParam, result, pageCallback);
                break;
            case "setTitle":
                optTitle(activityContext, jsonParam, result, pageCallback);
                break;
            case "close":
                optDismiss(activityContext, result, pageCallback);
                break;
            case "pop":
                optPop(activityContext, jsonParam, result, pageCallback);
                break;
            case "showDialog":
                optShowDialog(activityContext, jsonParam, pageCallback);
                break;
            case "navigationBack":
                optNavigationBack(currentPageId, jsonParam, result, pageCallback);
                break;
            case "dismiss":
                optDismiss(activityContext, result, pageCallback);
                break;
            default: {
                optError(result, pageCallback);
            }
        }
    }

    /**
     * Replies with the JSON saved for this page by another page's webCallback, or with null when
     * nothing was saved. The listener receives the object directly, not wrapped.
     */
    private void optCallbackData(int currentPageId, CallBackWithReturnListener callBackListener) {
        try {
            JSONObject webCallbackData = RouterExtrasHelper.getInstance().getWebCallbackData(currentPageId);
            if (UnLog.D) {
                UnLog.d(TAG, "optCallbackData  webCallbackData::" + webCallbackData);
            }
            callBackListener.onComplete(webCallbackData);
        } catch (Throwable e) {
            if (UnLog.D) {
                UnLog.d(TAG, "optWebCallback error!!!");
            }
        }
    }

    /**
     * Sends {"data":floorData,"success":1}, with "" standing in when the page has no floor data.
     * Success is reported even if the lookup throws, in which case "data" is absent.
     */
    private void optBusServiceFloorData(int currentPageId, CallBackWithReturnListener
            callBackListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = RouterExtrasHelper.getInstance().getBusServiceFloorData(currentPageId);
            jsonObject.put("data", data == null ? "" : data);
            if (UnLog.D) {
                UnLog.d(TAG, "optBusServiceFloorData  busServiceFloorData:" + data);
            }
        } catch (Throwable e) {
        }
        optSuccess(jsonObject, callBackListener);
    }

    /**
     * Opens the phone contact picker for the current page. It returns silently without an Activity
     * context or a CallBackWithReturnListener. A page id below 1 fails with code 5. When the
     * switch says no permission request is needed, the picker opens directly; otherwise the
     * permission helper decides.
     */
    public void contacts(Context context,
                         JDJSONObject jsonParams,
                         RouterEntry routerEntry) {
        if (context == null || routerEntry == null ||
                !(context instanceof Activity)) {
            return;
        }
        CallBackListener callBackListener1 = routerEntry.callBackListener;
        if (callBackListener1 == null ||
                !(callBackListener1 instanceof CallBackWithReturnListener)) {
            return;
        }
        if (UnLog.D) {
            UnLog.d(TAG, "contacts = context : " + context);
        }
        final Activity activity = (Activity) context;
        // This is the same listener object that callBackListener1 holds, now typed so the failure
        // paths can send JSON.
        final CallBackWithReturnListener callBackListener = (CallBackWithReturnListener) routerEntry.callBackListener;
        final int currentPageId = RouterExtrasHelper.getInstance().getPageId(context);
        if (currentPageId < 1) {
            notifyContactsFailure(5,callBackListener);
            return;
        }
        if (!AddrSwitcher.needReqContactsPermission()) {
            innerForwardContacts(currentPageId, routerEntry, activity);
            return;
        }
        final Bundle extraBundle = PermissionHelper
                .generateBundle("JDWebAddressWidget", JDWebAddressRouter.class.getName(),
                    "contacts", true);
        // When hasPermission returns true, the picker is opened at the bottom of this method.
        // Otherwise the outcome arrives through one of the five callbacks, each mapped to a
        // failure code or to opening the picker.
        boolean hasPermission = PermissionHelper.hasPermission(activity, extraBundle,
                Manifest.permission.READ_CONTACTS, new PermissionHelper
                .PermissionResultCallBack() {
            @Override
            public void onGranted() {
                // Granted access continues through the public wrapper, which registers the entry
                // and starts the picker, just as the direct path does.
                forwardContactsPick(currentPageId, routerEntry, activity);
            }

            @Override
            public void onCanceled() {
                notifyContactsFailure(2,callBackListener);
            }

            @Override
            public void onDenied() {
                notifyContactsFailure(1,callBackListener);
            }

            @Override
            public void onIgnored() {
                notifyContactsFailure(4,callBackListener);
            }

            @Override
            public void onOpenSetting() {
                notifyContactsFailure(3,callBackListener);
            }
        });
        if (hasPermission) {
            innerForwardContacts(currentPageId, routerEntry, activity);
        }
    }

    /**
     * Replies with the string "1" when the current mode equals "1", and "0" otherwise. A failure
     * while reading the mode also gives "0". The reply is a String, not a JSON object, and is sent
     * only to a CallBackWithReturnListener.
     */
    public void isElderVersion(Context context,
                               JDJSONObject jsonParams,
                               RouterEntry routerEntry) {
        if (context == null ||
                routerEntry == null ||
                routerEntry.callBackListener == null)
            return;
        String result = "0";
        try {
            // TextUtils.equals tolerates a null mode, which simply compares unequal to "1".
            boolean isElderVersion = TextUtils.equals("1", JDBModeUtils.getCurrentMode());
            result = isElderVersion ? "1" : "0";
            if (UnLog.D) {
                UnLog.d(TAG, "isElderVersion = " + isElderVersion);
            }
        } catch (Throwable t) {

        }
        if ((routerEntry.callBackListener instanceof CallBackWithReturnListener)) {
            ((CallBackWithReturnListener) routerEntry.callBackListener).onComplete(result);
        }
    }

    /**
     * Replies with "1" only when the text scale mode equals "large", and "0" otherwise or on
     * failure. The result is sent as a String, in the same way as isElderVersion.
     */
    public void isLargeLevel(Context context,
                             JDJSONObject jsonParams,
                             RouterEntry routerEntry) {
        if (context == null ||
                routerEntry == null ||
                routerEntry.callBackListener == null)
            return;
        String result = "0";
        try {
            boolean isLargeLevel = TextUtils.equals("large", TextScaleModeHelper.Companion.getInstance().getTextSizeScaleMode());
            result = isLargeLevel ? "1" : "0";
            if (UnLog.D) {
                UnLog.d(TAG, "isLargeLevel = " + isLargeLevel);
            }
        } catch (Throwable t) {

        }
        if ((routerEntry.callBackListener instanceof CallBackWithReturnListener)) {
            ((CallBackWithReturnListener) routerEntry.callBackListener).onComplete(result);
        }
    }

    /**
     * Returns true only when an address web activity start was issued. Every other exit returns
     * false: a missing payload, a native map jump, a downgraded caller, an unresolved URL or a
     * duplicate native caller. Most of them also send an error reply.
     */
    public boolean optStartAddressWeb(Context context,
                                      JDJSONObject jsonParams,
                                      RouterEntry routerEntry, boolean isDialog) {
        if (context == null || routerEntry == null) {
            return false;
        }
        if (UnLog.D) {
            UnLog.d(TAG, "optStartAddressWeb = ");
        }
        // 添加解析方式，直接使用URL,或者自己组装
        boolean directParseUrl = false;
        // With directParseUrl set to 1, all fields are read from jsonParams itself. Otherwise they
        // come from the JSON held in mExtraData.
        if (jsonParams != null && jsonParams.optInt("directParseUrl") == 1) {
            directParseUrl = true;
        }
        Object extraData = routerEntry.mExtraData;
        // mExtraData is required only in the non-direct mode.
        if (!directParseUrl && (extraData == null)) {  // 说明json为空
            if (routerEntry.callBackListener != null && routerEntry.callBackListener instanceof CallBackWithReturnListener) {
                optError(new JSONObject(),
                        (CallBackWithReturnListener) routerEntry.callBackListener);
            }
            if (UnLog.D) {
                UnLog.d(TAG, "optStartAddressWeb failed,mExtraData empty!!");
            }
            return false;
        }
        String url = "";
        // Matches DEFAULT_DIALOG_HEIGHT and survives when parsing fails before height is read.
        double height = 0.83;
        int isSplitParamSelfRefreh = 0;
        boolean startActivityForResult = false;
        int startActivityReqCode = 0;
        boolean isMapCreate = false;
        String currentWebPageType = "";
        String busServiceFloorData = null;
        String overhang;
        Map<String, String> webViewParams = new HashMap<>();
        try {
            if (directParseUrl) {
                currentWebPageType = jsonParams.optString("type");
                isMapCreate = jsonParams.optBoolean("isMapCreate", false);
                // In direct mode, height is read from the top level. Values outside 0 to 1 fall
                // back to the default, so 1.2 becomes 0.83.
                height = jsonParams.optDouble("height", DEFAULT_DIALOG_HEIGHT);
                if (height < 0 || height > 1) {
                    height = DEFAULT_DIALOG_HEIGHT;
                }
                // getString throws when "url" is missing. The catch below keeps the fields already
                // read, so a known "type" can still resolve a URL from the config.
                url = jsonParams.getString("url");
                isSplitParamSelfRefreh = jsonParams.optInt("splitParamSelfRefreh");
                webViewParams.put("splitParamSelfRefreh", String.valueOf(isSplitParamSelfRefreh));
                webViewParams.put("currentWebPageType", currentWebPageType);
                busServiceFloorData = jsonParams.optString("busServiceFloorData");
                // Each params entry is copied as a string after the fixed keys. A params key with
                // the same name, such as currentWebPageType, overwrites the earlier value.
                JDJSONObject paramsObject = jsonParams.optJSONObject("params");
                if (paramsObject != null) {
                    for (String key : paramsObject.keySet()) {
                        webViewParams.put(key, paramsObject.optString(key));
                    }
                }
            } else {
                // In this mode, startActivityForResult, its request code and isUpdateCacheAddress
                // can also be set; direct mode never reads them.
                JSONObject jsonParam = new JSONObject(extraData.toString());
                if (UnLog.D) {
                    UnLog.d(TAG, "optStartAddressWeb jsonParam = " + jsonParam.toString());
                }
                currentWebPageType = jsonParam.optString("type");
                isMapCreate = jsonParam.optBoolean("isMapCreate", false);
                url = jsonParam.optString("url");
                isSplitParamSelfRefreh = jsonParam.optInt("splitParamSelfRefreh");
                webViewParams.put("splitParamSelfRefreh", String.valueOf(isSplitParamSelfRefreh));
                webViewParams.put("currentWebPageType", currentWebPageType);
                busServiceFloorData = jsonParam.optString("busServiceFloorData");
                JSONObject paramsObject = jsonParam.optJSONObject("params");
                if (paramsObject == null) {
                    paramsObject = new JSONObject();
                }
                // Height is read from the nested params object here, not from the top level as in
                // direct mode. Because the loop below copies all params, "height" also ends up as
                // a URL parameter.
                height = paramsObject.optDouble("height", DEFAULT_DIALOG_HEIGHT);

                startActivityForResult = jsonParam.optBoolean("startActivityForResult");
                startActivityReqCode = jsonParam.optInt("startActivityReqCode");
                // The key is added only when present, as "true" or "false". Its absence later
                // counts as true in the map branch.
                if (jsonParam.has("isUpdateCacheAddress")) {
                    webViewParams.put("isUpdateCacheAddress", String.valueOf(jsonParam.optBoolean("isUpdateCacheAddress")));
                }
                if (height < 0 || height > 1) {
                    height = DEFAULT_DIALOG_HEIGHT;
                }

                Iterator<String> iterator = paramsObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = paramsObject.opt(key);
                    // Every params value is stored through toString(), so nested objects become
                    // JSON text. Values put here overwrite the fixed keys set above.
                    webViewParams.put(key, value.toString());// 其他参数，以Key-Value的方式放入WebView参数列表
                }

            }
        } catch (Exception e) {
            if (UnLog.D) {
                UnLog.d(TAG, "optStartAddressWeb  error ");
            }
        }

        // Both "from" and "type" come from the params object, not from the top-level "type".
        String from = webViewParams.get("from");
        String type = webViewParams.get("type");
        String isUpdateCacheAddress;
        try {
            // 地图新建地址时直接跳转原生地图页
            if (isMapCreate && TextUtils.equals("edit2", currentWebPageType) &&
                    TextUtils.equals("add", type)) {

                // A missing flag counts as true; a present one counts as true only when it is the
                // string "true". So absent gives true, and "false" gives false.
                isUpdateCacheAddress = webViewParams.get("isUpdateCacheAddress");
                boolean hasAddr = TextUtils.isEmpty(isUpdateCacheAddress);
                if (!hasAddr) {
                    hasAddr = TextUtils.equals("true", isUpdateCacheAddress);
                }
                AddrMapParams mapParams = new AddrMapParams();
                mapParams.source = from;
                mapParams.isUpdateCacheAddress = hasAddr;
                overhang = webViewParams.get("overhang");
                mapParams.overhang = overhang;
                // Opens the native map page instead of the web page. Any Throwable in this block,
                // including the listener cast, is swallowed and the method goes on to the normal
                // web launch.
                UnAddressSelectUtils.jumpToMapNew(context, mapParams, false, (CallBackWithReturnListener) routerEntry.callBackListener);
                // False here means no web activity was started, even though the map page was
                // opened.
                return false;
            }
        } catch (Throwable ignored) {

        }
        // Callers listed in the remote downgrade config get {"relegate":1,"success":0}, and no
        // page is opened.
        if (!TextUtils.isEmpty(from) && needDowngrade(from)) {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("relegate", 1);
                if (routerEntry.callBackListener instanceof CallBackWithReturnListener) {
                    optError(resultJson, (CallBackWithReturnListener) routerEntry
                            .callBackListener);
                }
                if (UnLog.D) {
                    UnLog.d(TAG, "from=" + webViewParams.get("from") + "  is in relegateFrom list!!!");
                }
                return false;
            } catch (JSONException ignored) {
            }
        }
        StringBuilder sbUrl = null;
        // When a page type is given, the URL comes from the first config entry with that exact
        // name, and any "url" value is ignored. An unknown type leaves sbUrl null, which fails
        // below.
        if (!TextUtils.isEmpty(currentWebPageType)) {
            List<TypeInfo> typeConfig = getUrlConfig();
            for (TypeInfo info : typeConfig) {
                if (TextUtils.equals(currentWebPageType, info.name)) {
                    sbUrl = new StringBuilder(info.releaseUrl);
                    break;
                }
            }
        } else {
            // Without a type, the given URL is used, and currentWebPageType is reset to its last
            // path segment. For example, a path ending in "/address/list" gives "list". A path
            // with no "/" gives "", as does a URL that cannot be parsed.
            if (!TextUtils.isEmpty(url)) {
                sbUrl = new StringBuilder(url);
                String pageTypeFromPath = "";
                try {
                    URI uri = new URI(url);
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            pageTypeFromPath = path.substring(path.lastIndexOf("/") + 1);
                        }
                    }
                } catch (Throwable throwable) {
                }
                webViewParams.put("currentWebPageType", pageTypeFromPath);
            }
        }
        // TextUtils.isEmpty treats a null builder as empty, so both an unresolved type and a blank
        // URL end here with an error reply.
        if (TextUtils.isEmpty(sbUrl)) {
            if (routerEntry.callBackListener != null && routerEntry
                    .callBackListener instanceof CallBackWithReturnListener) {
                optError(new JSONObject(),
                        (CallBackWithReturnListener) routerEntry.callBackListener);
            }
            if (UnLog.D) {
                UnLog.d(TAG, "optStartAddressWeb failed,url empty!!");
            }
            return false;
        }
        // A non-empty pageListPathStr marks the launch as coming from another web page. Without
        // it, the launch counts as coming from native business code, which sets "fromOriginalBus"
        // and isBusinessCallback.
        boolean hasPageListPathStr = webViewParams.containsKey("pageListPathStr") && !TextUtils.isEmpty(webViewParams.get("pageListPathStr"));
        boolean isMallApp = "jdMobileApp".equals(from);

        // Only native callers, other than one fixed "from" value, are checked for duplicates. When
        // the switch is on and a page for the same "from" is already registered, the launch is
        // refused without any reply.
        if (!hasPageListPathStr && !isMallApp) { // 表示是原生业务过来的跳转，则需要校验是否重复
            if (AddrSwitcher.interceptDuplicateShow() && RouterExtrasHelper
                    .getInstance().containsOriginalBusPage(from)) {
                if (UnLog.D) {
                    UnLog.d(TAG, "optStartAddressWeb failed,from:" + from + " are showing!!!");
                }
                return false;
            }
        }
        Intent intent = new Intent(context, JDWebAddressActivity.class);
        Bundle bundle = new Bundle();
        // The page id is allocated only after every early return, so refused launches do not
        // consume ids.
        int webViewPageId = activityIndex.getAndIncrement();
        webViewParams.put("currentWebPageId", String.valueOf(webViewPageId));
        String webViewPageMode = isDialog ? "halfScreen" : "fullScreen";
        webViewParams.put("currentWebPageMode", webViewPageMode);
        // The size is always above zero here, because currentWebPageId and currentWebPageMode were
        // just added.
        if (webViewParams.size() > 0) {
            // The parameters are joined with "?" or "&", depending on whether the URL already has
            // a query. For example, a URL ending "list?x=1" with {a=b} becomes "list?x=1&a=b".
            // Keys and values are appended without URL encoding, and the HashMap iteration order
            // fixes the parameter order.
            if (!sbUrl.toString().contains("?")) {
                sbUrl.append("?");
            } else {
                sbUrl.append("&");
            }
            int size = webViewParams.size();
            for (Map.Entry<String, String> entry : webViewParams.entrySet()) {
                sbUrl.append(entry.getKey());
                sbUrl.append("=");
                sbUrl.append(entry.getValue());
                // The countdown puts "&" between entries but not after the last one.
                size--;
                if (size > 0) {
                    sbUrl.append("&");
                }
            }
        }
        bundle.putString("url", sbUrl.toString());
        bundle.putBoolean("dialogAware", isDialog);
        bundle.putString("type", currentWebPageType);
        bundle.putInt("pageId", webViewPageId);
        bundle.putDouble("height", height);
        bundle.putBoolean("splitParamSelfRefreh", isSplitParamSelfRefreh == 1);
        bundle.putBoolean("fromOriginalBus", !hasPageListPathStr);
        bundle.putString("from", from);
        intent.putExtras(bundle);
        // Records whether the page should answer a native business callback, the page id of the
        // launching context (later read as the last page id), and the floor data that
        // getBusServiceFloorData returns for this page.
        ActivityRouterParams paramsBuilder = ActivityRouterParams.getInstance()
                .isBusinessCallback(!hasPageListPathStr)
                .lastPageId(RouterExtrasHelper.getInstance().getPageId(context))
                .busServiceFloorData(busServiceFloorData);
        // The entry is registered under the new page id before the activity starts, so the page
        // can find its callback as soon as it loads.
        RouterExtrasHelper.getInstance().addRouterEntry(webViewPageId, 1, routerEntry, paramsBuilder);
        // Result mode applies only when it was requested in the non-direct payload and the context
        // is an Activity; otherwise a plain start is used.
        if (startActivityForResult && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, startActivityReqCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }
    /**
     * Full-screen launch, which passes dialogAware false and the mode "fullScreen". The boolean
     * result is discarded.
     */
    public void pushWebView(Context context,
                             JDJSONObject jsonParams,
                             RouterEntry routerEntry) {
        optStartAddressWeb(context, jsonParams, routerEntry, false);
    }
    /**
     * Half-screen launch, which passes dialogAware true and the mode "halfScreen".
     */
    public void showAddressView(Context context,
                                     JDJSONObject jsonParams,
                                     RouterEntry routerEntry) {
        optStartAddressWeb(context, jsonParams, routerEntry, true);
    }
    /**
     * Parses mExtraData and shows the coupon dialog on the main thread through
     * innerShowCouponDialog. A missing payload or a parse failure gets an error reply. The choice
     * is reported later by the dialog listener with couponType and index.
     */
    public void showCouponDialog(Context context,
                               JDJSONObject jsonParams,
                               RouterEntry routerEntry) {
        if (context == null ||
                routerEntry == null ||
                routerEntry.callBackListener == null)
            return;
        CallBackListener callBackListener = routerEntry.callBackListener;
        CallBackWithReturnListener pageCallback = null;
        if(callBackListener instanceof CallBackWithReturnListener){
            pageCallback = (CallBackWithReturnListener) callBackListener;
        }
        if(pageCallback==null) return;
        final JSONObject respJson = new JSONObject();
        Object extraData = routerEntry.mExtraData;
        if(extraData==null){
            optError(respJson,pageCallback);
            return;
        }
        try {
            JSONObject requestJson = new JSONObject(extraData.toString());
            innerShowCouponDialog(context,requestJson,pageCallback);
        } catch (Throwable e) {
            if (UnLog.D) {
                UnLog.d(TAG, "showCouponDialog error::" + e);
            }
            optError(respJson,pageCallback);
            return;
        }
    }
    /**
     * Shows the two-button check dialog from mExtraData, using the given context directly rather
     * than the resolved one. If parsing fails, jsonParam stays null and optShowDialog returns
     * without any reply.
     */
    public void showOptionToastT_10B(Context context,
                              JDJSONObject jsonParams,
                              RouterEntry routerEntry) {
        if (context == null || routerEntry == null || routerEntry.callBackListener == null) {
            return;
        }
        CallBackWithReturnListener pageCallback = null;
        if (routerEntry.callBackListener instanceof CallBackWithReturnListener) {
            pageCallback = (CallBackWithReturnListener) routerEntry.callBackListener;
        }
        if (pageCallback == null)
            return;
        JSONObject result = new JSONObject();
        Object extraData = routerEntry.mExtraData;
        if (extraData == null) {  // json为空
            optError(result, pageCallback);
            return;
        }
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject(extraData.toString());
        } catch (Exception e) {
        }
        optShowDialog(context, jsonParam, pageCallback);
    }

    /**
     * 需要降级的from列表
     */
    private boolean needDowngrade(String from) {
        // The remote config is a JSON array of "from" strings, parsed again on each call. For
        // example, ["a","b"] with from "b" returns true. An empty config or a parse failure
        // returns false.
        if (!TextUtils.isEmpty(from)) {
            String relegateFromConfig = AddrSwitcher.getRelegateConfig();
            if (!TextUtils.isEmpty(relegateFromConfig)) {
                try {
                    List<String> relegateFromList = JDJSON.parseArray(relegateFromConfig, String.class);
                    if (relegateFromList != null && relegateFromList.contains(from)) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return false;
    }
    /**
     * Fallback height, a value from 0 to 1, used when the requested height is missing or outside
     * that range. It is passed to the activity in the "height" extra.
     */
    public static final double DEFAULT_DIALOG_HEIGHT = 0.83;

}

/*
 * Implements the taro-native router interface on top of the app's own toast, jump, login, routing,
 * dialog and popup helpers, turning JSON payloads or config objects from the native template layer
 * into calls on those helpers. The jump methods catch exceptions and either drop or print them, so
 * a bad URL or payload does not propagate back to the caller. showPopView lifts the native root
 * view out of its container into a popup, pinning the container's size and leaving a tagged bitmap
 * snapshot in its place. restoreRootView and removeSnapshotViews put the root view back and drop
 * the snapshot. showPopupWindow instead builds a new card container from template data and shows
 * it at given screen coordinates.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jd.lib.ttt.elbetix.head.view.single.ButtonClickListener;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.ViewActionTask;
import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.entity.ShareEntity;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.jump.OpenAppJumpBuilder;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.jdtoast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * taro-native AppRouter实现
 */
public final class TNAppRouterImpl implements ITNAppRouter {
    @Override
    public void showCustomToast(Context context, JSONObject json) {
        String msg = json.optString("msg");
        // An empty or absent msg shows nothing; optString yields "" for a missing key.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // 吐司context传值
        if (null == context) {
            context = JdSdk.getInstance().getApplicationContext();
        }
        String iconType = json.optString("iconType");
        // Maps the iconType strings "1", "2" and "3" to the toast utility's codes 2, 3 and 1; any
        // other value, including an absent key, gives -1.
        byte toastIconType;
        switch (iconType) {
            case "1":
                toastIconType = 2;
                break;
            case "2":
                toastIconType = 3;
                break;
            case "3":
                toastIconType = 1;
                break;
            default:
                toastIconType = -1;
                break;
        }
        String position = json.optString("position");
        String contentText = json.optString("contentText");
        // Position is checked before the icon. For example, {msg:"ok", position:"center",
        // iconType:"1"} takes this branch and shows no icon, and contentText is ignored too.
        if (TextUtils.equals(position, "center")) {
            ToastUtils.showToastInCenter(context, msg);
        } else if (TextUtils.equals("bottom", position)) {
            ToastUtils.showToast(context, msg);
        } else if (toastIconType != -1) {
            // With a recognized icon, contentText is passed along only when it is non-empty.
            if (!TextUtils.isEmpty(contentText)) {
                ToastUtils.showToastInCenter(context, toastIconType, msg, contentText, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToastInCenter(context, toastIconType, msg, Toast.LENGTH_SHORT);
            }
        } else {
            // Reached when position is neither "center" nor "bottom" and iconType is unrecognized,
            // e.g. a payload of just {msg:"ok"}.
            ToastUtils.showToastInCenter(context, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void jumpWithUrl(Context context, String url) {
        try {
            // The whole URL is handed to the open-app builder, which chooses the target; any
            // failure in building or jumping ends in the catch below.
            OpenAppJumpBuilder build = new OpenAppJumpBuilder.Builder(Uri.parse(url)).build();
            build.jump(context);
        } catch (Exception e) {
            // error 吞掉
        }
    }

    @Override
    public void jumpToH5(Context context, String url) {
        try {
            // Opens url in the app's web activity; exceptions are dropped, so the caller gets no
            // failure signal.
            DeepLinkMHelper.startWebActivity(context, url);
        } catch (Exception e) {
            // error 吞掉
        }
    }

    @Override
    public void jumpWithParams(Context context, JSONObject jsonObject) {
        // A null payload is a no-op.
        if (jsonObject == null) {
            return;
        }
        try {
            // Missing scheme, host, category or des become empty strings through optString, so the
            // builder never receives null for them.
            OpenAppJumpBuilder.Builder builder = new OpenAppJumpBuilder.Builder()
                    .scheme(jsonObject.optString("scheme"))
                    .host(jsonObject.optString("host"))
                    .category(jsonObject.optString("category"))
                    .des(jsonObject.optString("des"));
            JSONObject customParams = jsonObject.optJSONObject("custom");
            // Each entry of the optional "custom" object is copied into the builder's map in
            // string form. names() is null for an empty object, hence the null check. Example:
            // {"custom":{"id":5}} adds id -> "5".
            if (customParams != null && customParams.names() != null && customParams.names().length() > 0) {
                for (int i = 0; i < customParams.names().length(); i++) {
                    String key = customParams.names().optString(i);
                    builder.map(key, customParams.optString(key));
                }
            }
            builder.build().jump(context);
        } catch (Exception e) {
            // error 吞掉
        }
    }

    @Override
    public void execJump(@NonNull Context context, @NonNull JSONObject jsonObject) {
        try {
            JumpEntity jumpEntity = new JumpEntity();
            // Absent fields default to "", so these JumpEntity fields are never null here.
            jumpEntity.des = jsonObject.optString("des", "");
            jumpEntity.srv = jsonObject.optString("srv", "");
            jumpEntity.srvJson = jsonObject.optString("srvJson", "");
            jumpEntity.params = jsonObject.optString("params", "");
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.avatar = jsonObject.optString("avatar", "");
            // Unlike the other share fields, url stays null when the key is absent, keeping an
            // absent url distinct from an empty one.
            if (jsonObject.has("url")) {
                shareEntity.url = jsonObject.optString("url", "");
            } else {
                shareEntity.url = null;
            }
            shareEntity.title = jsonObject.optString("title", "");
            shareEntity.content = jsonObject.optString("content", "");
            // srv is copied into both the jump entity and the share entity.
            shareEntity.srv = jsonObject.optString("srv", "");
            jumpEntity.setShareInfo(shareEntity);
            // jumpFrom falls back to -1 when it is absent or not a number.
            JumpUtil.execJump(context, jumpEntity, jsonObject.optInt("jumpFrom", -1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context) {
        // Logout needs an IMyActivity host. Any other context, null included, only posts a
        // caught-exception report tagged "TaroNative", and the user stays logged in.
        if (context instanceof IMyActivity) {
            UserUtil.onLogout((IMyActivity) context);
        } else {
            Exception exception = new Exception("logout");
            String contextString = String.valueOf(context);
            JdCrashReport.postCaughtException(exception, "TaroNative");
        }
    }

    @Override
    public boolean isHasLogin() {
        return LoginUserBase.hasLogin();
    }

    @Override
    public void startLoginActivity(Context context, JSONObject params, ICancelLogin iCancelLogin, String currentUrl) {
        Bundle bundle = new Bundle();
        if (params != null) {
            // Each param is copied into the Bundle in string form, and keys whose string is empty
            // are skipped. Example: {"from":"cart","n":3,"x":""} yields from="cart" and n="3",
            // while x is dropped.
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String string = params.optString(key);
                if (!TextUtils.isEmpty(string)) {
                    bundle.putString(key, string);
                }
            }
        }

        // The adapter forwards login success or cancel to the caller's callback and tolerates a
        // null callback.
        DeepLinkLoginHelper.startLoginActivity(context, bundle, new LoginCancelAdapter(iCancelLogin), currentUrl);
    }

    @Override
    public void openJDRouter(Context context, String url, IRouterCallBackListener iRouterCallBackListener) {
        // Without a context, the method falls back to the taro-native controller's context. If
        // that is unavailable as well, the route is not opened and the listener never hears back.
        if (context == null) {
            if (TaroNative.INSTANCE.getController() != null) {
                context = TaroNative.INSTANCE.getController().getContext();
            }
        }

        if (context != null) {
            JDRouter.build(context, url)
                    .callBackListener(new RouterCallbackAdapter(iRouterCallBackListener))
                    .open();
        }
    }

    @Override
    public Dialog showDialog(@NonNull Context context, @NonNull DialogConfig dialogConfig) {
        // When the factory returns null, nothing is shown and null is returned to the caller.
        JDCheckDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle6(context, dialogConfig.title, dialogConfig.content, dialogConfig.cancelText, dialogConfig.confirmText);
        if (dialog != null) {
            // Dark-mode adaptation and the background are switched on only when the config asks
            // for auto dark mode.
            if (dialogConfig.isAutoDarkMode) {
                dialog.setAutoDarkMode(true);
                dialog.useBg(true);
            }
            dialog.setCancelable(dialogConfig.canCanceledOnBack);
            dialog.setCanceledOnTouchOutside(dialogConfig.canCanceledOnTouchOutside);
            dialog.setMessagePosition(Gravity.CENTER);
            dialog.setOnLeftButtonClickListener(new DialogClickListener(dialogConfig, dialog));
            dialog.setOnRightButtonClickListener(new ButtonClickListener(1, dialogConfig, dialog));
            // A cancel listener is installed only when the config has a dismiss callback; without
            // one, back-press or outside-touch cancels are not reported.
            if (dialogConfig.dismissCallback != null) {
                dialog.setOnCancelListener(new DialogCancelListener(dialogConfig));
            }
            dialog.show();
        }
        return dialog;
    }


    @Override
    public PopupWindow showPopView(@NonNull Context context, @NonNull PopViewConfig config) {
        // Any missing piece returns null before the view tree is touched.
        if (context == null || config == null || config.viewGroup == null || config.tnRootView == null) {
            return null;
        }

        TNPopView tnPopView = new TNPopView(context);
        // The size is read before anything moves; a container that has not yet been laid out
        // reports 0 here.
        int popHeight = config.viewGroup.getHeight();
        int popWidth = config.viewGroup.getWidth();
        tnPopView.popHolder = new PopDismissInterceptor(this, config, popWidth, popHeight, context, tnPopView);

        // 固定容器当前宽高
        ViewGroup.LayoutParams params = config.viewGroup.getLayoutParams();
        // Pinning the container to its current size keeps its slot in the layout from shrinking
        // when the root view is removed below.
        if (params != null) {
            params.height = popHeight;
            params.width = popWidth;
        } else {
            params = new ViewGroup.LayoutParams(popWidth, popHeight);
        }
        config.viewGroup.setLayoutParams(params);
        // A bitmap of the root view, clipped to the container size, goes in at index 0 under a
        // fixed tag. It fills the root view's place while the live view is in the popup, and
        // removeSnapshotViews later finds it by that tag.
        Bitmap snapshot = captureViewBitmap(popWidth, popHeight, config.tnRootView);
        if (snapshot != null) {
            config.snapshotView = new ImageView(context);
            config.snapshotView.setTag("tn_pop_snapshot_view");
            config.snapshotView.setImageBitmap(snapshot);
            config.viewGroup.addView(config.snapshotView, 0);
        }

        // The root view must leave its parent before it can become the popup's content, since an
        // Android view cannot have two parents.
        config.viewGroup.removeView(config.tnRootView);

        tnPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tnPopView.setContentView(config.tnRootView);
        tnPopView.setFocusable(true);
        tnPopView.setTouchable(true);
        tnPopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        tnPopView.setOutsideTouchable(config.outsideTouchable);
        //设置弹性动画为空，
        tnPopView.setAnimationStyle(0);

        tnPopView.setOnDismissListener(new PopDismissListener(this, config));
        // A y offset of -popHeight lifts the popup from below the anchor up to the container's top
        // edge, so the root view appears where it was. For example, a 600 px container gives an
        // offset of -600.
        tnPopView.showAsDropDown(config.viewGroup, 0, -popHeight, Gravity.TOP | Gravity.START);
        // pop展示回调
        if (config.bridgeCallback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("isShowPop", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            config.bridgeCallback.call(result);
        }
        // A ViewActionTask for this config is queued on the container to run 50 ms later.
        config.viewGroup.postDelayed(new ViewActionTask(1, this, config), 50);
        return tnPopView;
    }

    @Override
    public PopupWindow showPopupWindow(@NonNull WeakReference<Activity> activity, @NonNull PopViewConfig config) {
        // The method needs a live activity, a root view to anchor on, and a non-empty template
        // data string and module name; otherwise it returns null.
        if (activity.get() == null || config.tnRootView == null || TextUtils.isEmpty(config.templateData) || TextUtils.isEmpty(config.moduleName)) {
            return null;
        }

        TNLoadInfo loadInfo = TNLoadInfo.Companion.create()
                .fileMd5(config.fileMd5)
                .fileUrl(config.fileUrl)
                .templateId(config.templateId);
        // Returns null when taro-native reports the module unavailable for this load info.
        if (!TaroNative.INSTANCE.isTNAvailable(config.moduleName, loadInfo, true)) {
            return null;
        }

        Activity context = activity.get();
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(config.outsideTouchable);
        //设置弹性动画为空，
        popupWindow.setAnimationStyle(0);

        popupWindow.setOnDismissListener(new BridgeDismissListener(config));

        FrameLayout contentLayout = new FrameLayout(context);
        // Without a live page container, no card is created and the method returns null at the
        // end, with the popup configured but never shown.
        if (config.pageContainer != null && config.pageContainer.get() != null) {
            TNContainerConfig.Builder builder = TNContainerConfig.Companion.createBuilderV2(config.moduleName, contentLayout, activity);
            TNContainerConfig containerConfig = builder.loadInfo(loadInfo).baseSize(config.baseSize).build();

            ITNCardContainer container = config.pageContainer.get().createCardContainer(containerConfig);
            if (container != null) {
                try {
                    // Template data that is not valid JSON returns null.
                    JSONObject data = new JSONObject(config.templateData);
                    TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(data, config.templateData);
                    // The card container gets the popup before its data is loaded.
                    container.setPopupWindow(popupWindow);
                    container.loadData(dataWrapper, null);
                    View contentView = container.getRootView();
                    // The card's root view is added only while it has no parent, because addView
                    // throws for a view that is already attached.
                    if (contentView.getParent() == null) {
                        contentLayout.addView(contentView, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
            popupWindow.setContentView(contentLayout);
            // screenX and screenY arrive in dp and are converted to pixels. They offset the popup
            // from the top-left of the window that holds tnRootView.
            int screenX = (int) TaroNativeUtils.dp2px(config.screenX);
            int screenY = (int) TaroNativeUtils.dp2px(config.screenY);
            popupWindow.showAtLocation(config.tnRootView, Gravity.TOP | Gravity.START, screenX, screenY);
            if (config.bridgeCallback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("isShowPop", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                config.bridgeCallback.call(result);
            }
            return popupWindow;
        }
        return null;
    }

    /**
     * Builds the view's drawing cache and copies its top-left region into a new bitmap, returning
     * null when there is no cache. The copy is clipped to both the requested size and the cache
     * size; for example, a request of 1080x600 on a 1080x540 cache gives 1080x540.
     */
    public static Bitmap captureViewBitmap(int popWidth, int popHeight, View contentView) {
        // 设置为可绘制
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache();
        // 获取绘图缓存
        Bitmap bitmap = contentView.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, Math.min(popWidth, bitmap.getWidth()), Math.min(popHeight, bitmap.getHeight()));
        contentView.setDrawingCacheEnabled(false);
        return result;
    }

    /**
     * After the pop view closed: the native root view goes back into its container (once it has left the
     * popup) and the snapshot that stood in for it is removed.
     */
    public void restoreRootView(PopViewConfig config) {
        ViewGroup viewGroup = config.viewGroup;
        View rootView = config.tnRootView;
        if (viewGroup == null || rootView == null) {
            return;
        }
        // The root view is re-added only while it is detached, so a view still inside the popup is
        // left alone. It goes to the end of the child list.
        if (rootView.getParent() == null) {
            viewGroup.addView(rootView);
        }
        removeSnapshotViews(viewGroup);
        config.snapshotView = null;
    }

    public static void removeSnapshotViews(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Children are walked backwards so that removals do not shift the indices still to visit,
        // and every tagged snapshot is removed, not only the first.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);
            Object tag = child.getTag();
            if ("tn_pop_snapshot_view".equals(tag)) {
                viewGroup.removeView(child);
            }
        }
    }


}

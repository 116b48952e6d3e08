package com.jd.taronative.api.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNPageContainer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The host app's navigation, sign-in, toasts, dialogs and pop-up layers as templates use them.
 */
public interface ITNAppRouter {

    void showCustomToast(Context context, JSONObject params);

    void jumpWithUrl(Context context, String url);

    void jumpToH5(Context context, String url);

    void jumpWithParams(Context context, JSONObject params);

    void execJump(@NonNull Context context, @NonNull JSONObject params);

    void openJDRouter(Context context, String url, IRouterCallBackListener listener);

    boolean isHasLogin();

    void startLoginActivity(Context context, JSONObject params, ICancelLogin callback, String currentUrl);

    void logout(Context context);

    Dialog showDialog(@NonNull Context context, @NonNull DialogConfig config);

    /** Shows the template's own root view as a layer over viewGroup. */
    PopupWindow showPopView(@NonNull Context context, @NonNull PopViewConfig config);

    /** Shows another template, created in config's page container, in a pop-up window. */
    PopupWindow showPopupWindow(@NonNull WeakReference<Activity> activity, @NonNull PopViewConfig config);

    interface IRouterCallBackListener {
        void onComplete(Object result);
    }

    interface ICancelLogin {
        void onSuccess(String extra);

        void onCancel(String extra);
    }

    /** A confirm dialog asked for by a template. */
    class DialogConfig {
        public String title;
        public String content;
        public String confirmText;
        public String cancelText;
        public boolean canCanceledOnBack;
        public boolean canCanceledOnTouchOutside;
        public boolean isAutoDarkMode;
        public View.OnClickListener onConfirmClick;
        public View.OnClickListener onCancelClick;
        public DialogInterface.OnDismissListener dismissCallback;
    }

    /**
     * A pop-up layer: either a template's own root view over viewGroup (snapshotView holds its
     * picture while it animates), or a template given by module/id/url/md5 with its data, placed at
     * screenX/screenY and sized for baseSize. bridgeCallback hears when it closes.
     */
    class PopViewConfig {
        public ViewGroup viewGroup;
        public View tnRootView;
        public ImageView snapshotView;
        public WeakReference<ITNPageContainer> pageContainer;
        public boolean outsideTouchable = true;
        public IBridgeProcessor.IBridgeCallback bridgeCallback;
        public double screenX;
        public double screenY;
        public float baseSize = -1f;
        public String moduleName;
        public String templateId;
        public String fileUrl;
        public String fileMd5;
        public String templateData;
    }
}

/*
 * Bridges a web view's UI callbacks to an optional IWebViewDelegate and supplies fallbacks where
 * no delegate acts. Most calls log and forward to the delegate, passing the IWebView wrapper. File
 * choosers get their callback settled with null when nothing handles them, and permission requests
 * are answered from the app's own runtime permissions. It also owns full-screen state:
 * onShowCustomView places the custom view in a black container over the activity content, and
 * exitFullscreen removes it and notifies the callback; exitFullscreen is reached through
 * onHideCustomView, onBack or a failed show. JavaScript alert, confirm and prompt get dialogs from
 * the SDK's dialog creator, but only on API 21 and 22.
 */
package com.jd.libs.xwin.interfaces.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.R;
import com.jd.libs.xwin.WebSdkFlags;
import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IJsPromptResult;
import com.jd.libs.xwin.interfaces.IJsResult;
import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import web.util.WebViewUtils;

/**
 * 用来处理WebView一些UI行为
 */
public class WebChromeClientHelper {
    /**
     * Its context is used for permission checks, dialogs and the full-screen views, and it is the
     * object handed to the delegate in every forwarded call.
     */
    public final IWebView webView;       //WebView
    /**
     * May be null; every forwarding method checks it before use, and setDelegate can replace it at
     * any time.
     */
    public IWebViewDelegate delegate;    //Delegate
    public final String tag;             //日志TAG

    /**
     * These three fields are set together by onShowCustomView and cleared by exitFullscreen;
     * onBack treats a non-null view plus callback as being in full screen.
     */
    public FrameLayout customViewContainer;                        //全屏容器
    public WebChromeClient.CustomViewCallback customViewCallback;  //全屏Callback
    public View customView;                                        //全屏View

    public WebChromeClientHelper(String tag, IWebView webView, IWebViewDelegate delegate) {
        this.tag = tag;
        this.webView = webView;
        this.delegate = delegate;
    }

    // 获取应该阻止的权限列表
    public final String joinPermissionLabels(String labels, String permissionLabel, String permission) {
        // Appends the label only when the app currently lacks the permission; with a null web view
        // or context the labels come back unchanged. Example: labels "" with camera denied gives
        // "相机", and passing that back with audio denied gives "相机和录音".
        if (webView != null && webView.getContext() != null
            && ContextCompat.checkSelfPermission(webView.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
            if (TextUtils.isEmpty(labels)) {
                labels = permissionLabel;
            } else {
                labels = labels + "和" + permissionLabel;
            }
        }
        return labels;
    }

    /**
     * 处理回退行为，如果WebView正在全屏，则退出全屏状态
     * @return 如果return true，表示该事件已被WebChromeClient处理（退出全屏行为），Activity不应再处理，否则 return false
     */
    public boolean onBack() {
        // Both fields are non-null only while a custom view is shown, so the back press is
        // consumed exactly then and otherwise left to the activity.
        if (customView != null && customViewCallback != null) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * 关闭WebView，此接口只会在H5代码调用window.close()时被触发
     */
    public void onCloseWindow() {
        Log.d(tag, "[onCloseWindow]");
        if (delegate != null) {
            delegate.onCloseWindow(webView);
        }
    }

    /**
     * 输出console日志(IWebViewDelegate不为空时才输出CONSOLE日志）
     * @param consoleMessage console信息
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Without a delegate this returns false, so the message is not reported as consumed.
        if (delegate != null) {
            return delegate.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * 打开新窗口
     */
    public boolean onCreateWindow(String url, boolean isDialog, boolean isUserGesture) {
        Log.d(tag, "[onCreateWindow]");
        // False when there is no delegate; otherwise the delegate's answer is returned as is.
        return delegate != null && delegate.onCreateWindow(url, isDialog, isUserGesture);
    }

    /**
     * 显示文件选择框
     * @param filePathCallback Url回调
     * @param fileChooserParams 文件选择参数
     */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The log text only describes the request; a null params object leaves it empty.
        String log = "";
        if (fileChooserParams != null) {
            log += " accept:" + Arrays.toString(fileChooserParams.getAcceptTypes())
                + ", capture: " + fileChooserParams.isCaptureEnabled();
        }
        Log.d(tag, "[onShowFileChooser]:" + log);
        if (delegate != null) {
            if (delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        // Reached when there is no delegate or it declines: the callback receives null, so the
        // page's pending selection ends as cancelled, and true is still returned because the
        // callback has now been answered.
        filePathCallback.onReceiveValue(null);
        return true;
    }

    /**
     * 旧版文件选择接口
     * @param uploadMsg Url回调
     * @param acceptType 接受文件类型
     * @param capture 是否拍照
     */
    @Deprecated
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(tag, "[openFileChooser]: " + acceptType);
        // Trimming lets a capture value such as " true " count as enabled below.
        if (capture != null) {
            capture = capture.trim();
        }
        final String accept = acceptType;
        final String capturex = capture;
        // Adapts the single-Uri callback to the array form the delegate expects: the first Uri is
        // passed on, and a null or empty array yields null, so two picked files deliver only the
        // first.
        final ValueCallback<Uri[]> filePathCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                if (uris != null && uris.length > 0) {
                    uploadMsg.onReceiveValue(uris[0]);
                } else {
                    uploadMsg.onReceiveValue(null);
                }
            }
        };
        // A null accept type gives an empty array, and capture is enabled only for the exact text
        // "true" after trimming.
        final FileChooserParams fileChooserParams = new FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                if (accept != null) {
                    return new String[]{accept};
                }
                return new String[0];
            }

            @Override
            public boolean isCaptureEnabled() {
                if ("true".equals(capturex)) {
                    return true;
                }
                return false;
            }
        };

        // If nothing handles the request, uploadMsg is answered with null so the old-style chooser
        // is not left waiting.
        if (delegate == null || !delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
            uploadMsg.onReceiveValue(null);
        }
    }

    /**
     * 用户给予或拒绝地理位置权限
     * @param origin 权限 URL
     * @param callback 是否给权限回调
     */
    public boolean onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        Log.d(tag, "[onGeolocationPermissionsShowPrompt]: " + origin);
        if (delegate != null) {
            // False when there is no delegate or it declines, which tells the caller the prompt
            // was not handled here.
            if (delegate.onGeolocationPermissionsShowPrompt(origin, callback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 地理位置权限提示消失
     */
    public void onGeolocationPermissionsHidePrompt() {
        Log.d(tag, "[onGeolocationPermissionsHidePrompt]");
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * 显示自定义View
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.d(tag, "onShowCustomView:" + view + " " + callback);

        // Already in full screen: the new request is refused by hiding its view at once, and the
        // current custom view stays in place.
        if (customView != null && customViewCallback != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }

        // Both are needed, one to show and the other to undo full screen later.
        if (view == null || callback == null) {
            return;
        }

        // Stored before the view work so that exitFullscreen in the catch block can notify this
        // callback if setup fails partway.
        this.customView = view;
        this.customViewCallback = callback;

        if (!(webView == null || webView.getContext() == null)) {
            try {
                Context context = webView.getContext();
                // When WebSdkFlags.contextWrapped is set, the context is unwrapped before the
                // Activity cast; a failed cast or lookup lands in the catch block.
                if (WebSdkFlags.contextWrapped) {
                    context = WebViewUtils.unwrapContext(context);
                }

                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The activity's root content frame; a container added to it with MATCH_PARENT
                // covers the page.
                ViewGroup android_content = (FrameLayout) ((Activity) context)
                        .findViewById(Window.ID_ANDROID_CONTENT);

                this.customViewContainer = new FrameLayout(context);      //创建全屏容器
                // Container and custom view both fill their parents; the black background shows
                // wherever the custom view does not draw.
                customViewContainer.setBackgroundColor(Color.BLACK);

                FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                customViewContainer.addView(customView, layoutParameters);

                android_content.addView(customViewContainer, layoutParameters);
            } catch (Exception e) {
                Log.e(tag, e.getMessage(), e);
                // Rolls back whatever was done: removes the container if it was created, clears
                // the flag and hides the callback.
                exitFullscreen();
            }
        }
    }

    /**
     * 退出全屏
     */
    public void onHideCustomView() {
        exitFullscreen();
    }

    public final void exitFullscreen() {
        // Nothing happens without a web view and context, so in that case the callback is neither
        // notified nor cleared.
        if (webView != null && webView.getContext() != null) {

            if (customViewContainer != null) {
                try {
                    Context context = webView.getContext();
                    if (WebSdkFlags.contextWrapped) {
                        context = WebViewUtils.unwrapContext(webView.getContext());
                    }

                    ((Activity) context).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ViewGroup android_content = (ViewGroup) ((Activity) context)
                            .findViewById(Window.ID_ANDROID_CONTENT);
                    // The references are cleared only after a successful removal; if removal
                    // throws they stay set.
                    android_content.removeView(customViewContainer);

                    customViewContainer = null;
                    customView = null;
                } catch (Exception e) {
                    Log.e(tag, e.getMessage(), e);
                }
            }

            // The callback is told once and then dropped, so a repeated exit does not notify it
            // again; it runs even if the view removal above failed.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            customViewCallback = null;
        }
    }

    /**
     * WebView接收Title的回调
     * @param title 接收到标题
     */
    public void onReceivedTitle(String title) {
        Log.d(tag, "[onReceivedTitle]: " + title);
        if (delegate != null) {
            delegate.onReceivedTitle(webView, title);
        }
    }

    /**
     * H5进度变化回调，100为加载完成
     * @param progress 当前进度
     */
    public void onProgressChanged(int progress) {
        if (delegate != null) {
            delegate.onProgressChanged(webView, progress);
        }
    }

    /**
     * Js的alert
     */
    public boolean onJsAlert(String url, String message, final IJsResult result) {
        // Only on API 21 and 22 (LOLLIPOP and LOLLIPOP_MR1) does this helper draw its own dialog;
        // on other levels, or with no dialog creator, it returns false and the alert is not
        // handled here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        if (webView.getContext() != null) {
            IWebDialogCreator webDialogCreator = JDWebSdk.getInstance().getWebDialogCreator();
            if (webDialogCreator == null) {
                return false;
            }
            // One-button dialog: the confirm button calls result.confirm() and cancelling the
            // dialog calls result.cancel(), so the alert is resolved either way.
            Dialog d = webDialogCreator.getDialog(webView.getContext(), message, webView.getContext().getString(R.string.JoyHybrid_btn_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            result.confirm();
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                });
            d.show();
            // True means the shown dialog now owns completing result.
            return true;
        }
        return false;
    }

    /**
     * Js的confirm
     */
    public boolean onJsConfirm(String url, String message, final IJsResult result) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        if (webView.getContext() != null) {
            IWebDialogCreator webDialogCreator = JDWebSdk.getInstance().getWebDialogCreator();
            if (webDialogCreator == null) {
                return false;
            }
            // The confirm button maps to result.confirm(); both the cancel button and cancelling
            // the dialog map to result.cancel().
            Dialog d = webDialogCreator.getDialog(webView.getContext(), message,
                webView.getContext().getString(R.string.JoyHybrid_btn_confirm),
                webView.getContext().getString(R.string.JoyHybrid_Open_Cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            result.confirm();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                });
            d.show();
            return true;
        }
        return false;
    }

    /**
     * Js的prompt
     */
    public boolean onJsPrompt(String url, String message, String defaultValue, final IJsPromptResult result) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        if (webView.getContext() != null) {
            IWebDialogCreator webDialogCreator = JDWebSdk.getInstance().getWebDialogCreator();
            if (webDialogCreator == null) {
                return false;
            }
            // The same holder builds the edit dialog and later reads its text, so the confirm
            // listener captures this instance.
            IWebDialogCreator.EditDialogHolder editDialogHolder = webDialogCreator.getEditDialogHolder();
            Dialog d = editDialogHolder.getEditDialog(webView.getContext(), message, defaultValue,
                webView.getContext().getString(R.string.JoyHybrid_btn_confirm),
                webView.getContext().getString(R.string.JoyHybrid_Open_Cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            // Read at click time, so the page receives the text as the user left
                            // it, which equals defaultValue only if it was not edited.
                            String text = editDialogHolder.getEditString();
                            result.confirm(text);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                });
            d.show();
            return true;
        }
        return false;
    }

    /**
     * WebView权限请求，5.0以后才有，尤其针对麦克风和相机
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        String[] resources = request.getResources();
        Log.d(tag, "[onPermissionRequest]: " + Arrays.toString(resources));
        // Grants only the camera and microphone that the app itself holds; everything else is denied.
        List<String> granted = new ArrayList<>();
        for (String resource : resources) {
            // Video capture maps to CAMERA and audio capture to RECORD_AUDIO; any other resource
            // maps to null and is never granted.
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
                : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
            if (permission != null && webView != null && webView.getContext() != null
                && ContextCompat.checkSelfPermission(webView.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(resource);
            }
        }
        // With nothing grantable the request is denied outright. Example: video and audio
        // requested while only CAMERA is held grants just video.
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }

        //处理权限提示，判断是勾选了权限限制，还未勾选直接调用权限就行
        if (webView == null || webView.getContext() == null) {
            return;
        }
        String permissionStr = "";
        // The second pass collects labels for requested resources whose permission the app lacks;
        // for example, audio requested without RECORD_AUDIO yields a toast asking for 录音 in system
        // settings.
        for (String resource : resources) {
                switch (resource) {
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        permissionStr = joinPermissionLabels(permissionStr, "相机", Manifest.permission.CAMERA);
                        break;
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        permissionStr = joinPermissionLabels(permissionStr, "录音", Manifest.permission.RECORD_AUDIO);
                        break;
                    default:
                        break;
                }
            }

        if (!TextUtils.isEmpty(permissionStr)) {
            Toast.makeText(webView.getContext(), "请在系统设置里给App设置" + permissionStr + "权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置WebViewDelegate ，代理WebView行为
     */
    public void setDelegate(IWebViewDelegate webViewDelegate) {
        // Later callbacks use the new delegate; full-screen state is not affected.
        delegate = webViewDelegate;
    }
}

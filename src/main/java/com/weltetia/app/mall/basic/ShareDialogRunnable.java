/*
 * Runs on the share activity to swap its loading indicator for a dimmed background, send an
 * exposure event, and save the key text through JDSharedCommandUtils. It then shows a centred,
 * full-width key-share dialog. The dialog's listener has two paths, going to share and closing.
 * Each path stamps clickTime, sets a result code, sends a click event, calls handleShareResult and
 * finishes the activity. Cancelling the dialog goes to a DialogCancelListener that wraps the same
 * listener.
 */
package com.weltetia.app.mall.basic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltetia.common.utils.JDSharedCommandUtils;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.app.mall.basic.appshare.JDKeyShareDialog;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.weltetia.sdk.jdtoast.ToastUtils;

import share.listener.DialogCancelListener;

public final class ShareDialogRunnable implements Runnable {
    public final ShareActivity activity;
    public final String source;
    public final String keyText;

    public ShareDialogRunnable(ShareActivity activity, String source, String keyText) {
        this.activity = activity;
        this.source = source;
        this.keyText = keyText;
    }


    @Override
    public final void run() {
        ShareActivity activity = this.activity;
        // A finishing activity gets nothing: no view changes, no tracking and no saved text.
        if (activity.isFinishing()) {
            return;
        }

        // This is black with alpha 0xaa (170 of 255), so the content behind the dialog stays
        // partly visible.
        final int color = Color.parseColor("#aa000000");
        View loadingView = activity.findViewById(R.id.jdsharesdk_bg_loading);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (activity.rootView != null) {
            activity.rootView.setBackgroundColor(color);
        }

        // The id joins channel and keyId, for example "Wxfriends" and "k1" give "Wxfriends_k1".
        // Both callbacks rebuild the same format, so exposure and click events share one id.
        final String id = activity.shareChannel + "_" + activity.shareData.keyShareJson.optString("keyId");
        final String type = activity.shareData.keyShareJson.optString("keyType");
        ToolUtil.sendExposureData("ShareJingwords_SharePanel_Expo", id, "", ToolUtil.buildShareParamsJson(activity.eventParams, source));

        // The text is saved before the dialog appears, so it is stored even if the user closes the
        // dialog at once.
        JDSharedCommandUtils.getInstance().saveShareText(keyText);
        String codeCopied = activity.getString(R.string.jdsharesdk_JDShareCodeCopied);
        JDKeyShareDialog.EventListener eventListener = new JDKeyShareDialog.EventListener() {
            @Override
            public final void clickGoShare(String channel) {
                ShareActivity activity = ShareDialogRunnable.this.activity;
                String packageName = "";
                // A null channel finishes the activity at once, with no result code, click event
                // or handleShareResult call.
                if (channel == null) {
                    activity.finish();
                    return;
                } else if ("Wxfriends".equals(channel) || "Wxmoments".equals(channel)) {
                    // In copy-only mode, WeChat channels show a 3-second toast and leave
                    // packageName empty, so no app is launched.
                    if (activity.copyOnlyForWeChat) {
                        ToastUtils.showToastInCenter(activity.getApplicationContext(), activity.getString(R.string.jdsharesdk_JDShareCopiedAndPasteForWeChat), 3000);
                        packageName = "";
                    } else {
                        packageName = "com.tencent.mm";
                    }
                } else if ("QQzone".equals(channel) || "QQfriends".equals(channel)) packageName = "com.tencent.mobileqq";
                else if ("Sinaweibo".equals(channel)) packageName = "com.sina.weibo";

                // Channels that match none of the names above also leave packageName empty and
                // skip the launch, but they still record result 11 below.
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity. In that case nothing starts, and any thrown error
                        // is swallowed.
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    } catch (Throwable e) {
                        e.toString();
                    }
                }
                activity.clickTime = System.currentTimeMillis();
                // Result 11 marks the share path and 13 marks close. Only this path sets
                // sharedChannel.
                activity.shareResult.shareResult = 11;
                activity.shareResult.sharedChannel = activity.shareChannel;
                String id = activity.shareChannel + "_" + activity.shareData.keyShareJson.optString("keyId");
                boolean hasBanner = activity.shareData.hasBanner;
                ToolUtil.sendClickDataWithState("ShareJingwords_CopyShare", id, "", ToolUtil.buildShareParamsJson(activity.eventParams, source), hasBanner);
                // handleShareResult runs before finish, while the activity's result fields are
                // still set.
                activity.handleShareResult();
                activity.finish();
            }

            @Override
            public final void clickClose() {
                ShareActivity activity = ShareDialogRunnable.this.activity;
                activity.clickTime = System.currentTimeMillis();
                activity.shareResult.shareResult = 13;
                String id = activity.shareChannel + "_" + activity.shareData.keyShareJson.optString("keyId");
                boolean hasBanner = activity.shareData.hasBanner;
                ToolUtil.sendClickDataWithState("ShareJingwords_Close", id, "", ToolUtil.buildShareParamsJson(activity.eventParams, source), hasBanner);
                activity.handleShareResult();
                activity.finish();
            }
        };

        // A keyType of "10" uses the invitation-code title. Any other value, including a missing
        // one read as empty, uses the code-copied title.
        Dialog dialog = new JDKeyShareDialog.Builder(activity).setKeyTitle("10".equals(type) ? activity.getString(R.string.jdsharesdk_JDShareInvitationCodeCopied) : codeCopied)
                .setKeyText(keyText)
                .setShareChannel(activity.shareChannel)
                .setEventListener(eventListener)
                .create();
        Window window = dialog.getWindow();
        // Without a window the dialog is never shown and keyShareDialogShown is not set.
        if (window == null) {
            return;
        }
        //改变内部布局位置
        window.setGravity(Gravity.CENTER);
        //dialog的尺寸
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back presses and outside touches both cancel the dialog, which routes to the cancel
        // listener below.
        dialog.setCancelable(true);
        //设置触摸屏幕能否取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogCancelListener(eventListener));
        dialog.show();
        // The flag is set only after show() has been called.
        activity.keyShareDialogShown = true;
    }
}

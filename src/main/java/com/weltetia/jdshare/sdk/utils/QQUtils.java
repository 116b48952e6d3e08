/*
 * Keeps one QQ share handle in a static field and passes availability checks, activity results,
 * activity teardown and share calls on to it. The handle is created by register, using the
 * implementation class and app id that the share configuration supplies. Each other method first
 * checks that the handle exists, so before a successful register they return false or do nothing.
 * The four-argument shareToQQ may first copy the WeChat text into the QQ text, depending on a
 * remote switch.
 */
package com.weltetia.jdshare.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.fido.model.UnifyReportUtils;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.channel.base.IShareHandle;
import com.weltetia.jdshare.channel.handle.IQQShareHandle;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.sdk.jdshare.IShare;
import com.weltetia.sdk.jdtoast.ToastUtils;

public class QQUtils {
    private static IQQShareHandle sShare;

    /**
     * Only the exact value "1" turns the switch on; an absent config returns the empty default,
     * which leaves the WeChat-to-QQ text copy enabled.
     */
    private static boolean closeQQContentOptSwitch() {
        boolean closeQQContentOptSwitch = "1".equals(UnifyReportUtils.getShareConfig("closeQQContentOPtSwitch",
                "switchType", ""));
        return closeQQContentOptSwitch;
    }

    /**
     * 判断 qq 是否可用
     *
     * @param context
     * @return
     */
    public static boolean check(Context context) {
        // With no registered handle QQ counts as unavailable, and no toast is shown.
        if (sShare == null) {
            return false;
        }

        boolean appInstalled = sShare.isInstalled(context);
        if (!appInstalled) {
            // The toast uses the context from ShareConfig, not the context passed in.
            ToastUtils.showToastInCenter(ShareConfig.getContext(), ShareConfig.getContext().getString(R.string.jdsharesdk_JDShareNotInstallQQAndroid));
        }
        return appInstalled;
    }


    /**
     * Only tells whether register succeeded; unlike isInited it does not ask the handle itself.
     */
    public static boolean checkQQSdk() {
        return sShare != null;
    }

    public static boolean isInited() {
        return sShare != null && sShare.isInited();
    }

    public static boolean isInstalled(Context curtext) {
        if (sShare != null) {
            return sShare.isInstalled(curtext);
        }
        return false;
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent intent) {
        if (sShare != null) {
            sShare.onActivityResultData(requestCode, resultCode, intent);
        }
    }

    public static void onDestroy(Activity activity) {
        if (sShare != null) {
            sShare.destroyActivity(activity);
        }
    }

    /**
     * @param context 上下文
     */
    public static void register(Context context) {
        // Once a handle is stored, later calls do nothing, so register can be called repeatedly.
        if (sShare == null) {
            try {
                String appId = ShareConfig.getChannelHolder().getQqAppId();
                Class impClz = ShareConfig.getChannelHolder().getQqShareHandle();
                // Both a class and a non-empty app id are required; otherwise nothing is created
                // and no error is raised.
                if (impClz != null && !TextUtils.isEmpty(appId)) {
                    impClz.getDeclaredConstructor().setAccessible(true);
                    // A class that does not implement IQQShareHandle fails this cast, and the
                    // catch below swallows the error.
                    IQQShareHandle handle = (IQQShareHandle) impClz.newInstance();
                    // If init throws, sShare stays unassigned, so a later register call tries again.
                    handle.init(context, appId);
                    sShare = handle;
                }
            } catch (Exception e) {
                // Any failure is only printed; sShare stays null, so the other methods keep
                // behaving as if QQ is absent.
                e.printStackTrace();
            }
        }
    }

    //share qzone 用static接口
    /**
     * 分享到 qq 空间
     *
     * @param fromAct  来源 activity
     * @param shareBean 分享的内容实体
     * @param share    分享的接口回调
     */
    public static void shareToQZone(final Activity fromAct, final ShareInfo shareBean, final IShare share) {
        if (sShare != null) {
            sShare.a();
        }
    }

    public static void shareToQQ(final Activity activity, final ShareInfo shareBean, final IShare share) {

        if (sShare != null) {
            sShare.e();
        }
    }

    public static void shareToQQ(final Activity activity, final ShareInfo shareBean, final String shareContent, final IShare share) {
        // Mutates shareBean in place, even when no handle is registered. Example: qqContent ""
        // with wxcontent "hi" and the switch not "1" gives qqContent "hi"; a non-empty qqContent
        // is never overwritten.
        if (shareBean != null) {
            if (TextUtils.isEmpty(shareBean.getQqContent())) {
                String wxcontent = shareBean.getWxcontent();
                if (!closeQQContentOptSwitch()) {
                    if (!TextUtils.isEmpty(wxcontent)) {
                        shareBean.setQqContent(wxcontent);
                    }
                }
            }
        }

        if (sShare != null) {
            sShare.c();
        }
    }

}

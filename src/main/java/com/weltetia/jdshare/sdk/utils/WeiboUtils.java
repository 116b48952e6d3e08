/*
 * Keeps one Weibo share handle in a static field, created by register in the same way as the QQ
 * helper, and passes install checks, activity results and teardown on to it. doWBShare rejects
 * null input and throttles repeated attempts within five seconds unless a remote switch is "1". It
 * then tags the link with "Sinaweibo", writes it back into the ShareInfo and rejects links over
 * 2000 characters. Only after that does it record the click time and call the handle, reporting
 * any throwable through the MTA hook.
 */
package com.weltetia.jdshare.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.fido.model.UnifyReportUtils;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.channel.base.IShareHandle;
import com.weltetia.jdshare.channel.handle.IWbShareHandle;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.sdk.jdshare.IShare;
import com.weltetia.sdk.jdtoast.ToastUtils;

public class WeiboUtils {
    private static final String MOBILE_CONFIG_NAME = "JDShare";
    private static final String MOBILE_CONFIG_JSON_KEY = "switchType";
    private static final String MOBILE_CONFIG_JSON_DEFAULT_VALUE = "1";
    private static final String KEY_WEIBO_TIME_LIMIT = "closeWeiboTimeLimitTip";
    public static final String TAG = "WeiboUtils";
    private static IWbShareHandle sShare;

    /**
     * Zero means no accepted share yet, which never throttles; it is set only by doWBShare after
     * its checks pass, and is shared by every caller in the process.
     */
    private static long sShareClickTime = 0;

    public static void doActivityResultIntent(int requestCode, int resultCode, Intent data) {
        if (sShare != null) {
            sShare.onActivityResultData(requestCode, resultCode, data);
        }
    }


    /**
     * check mobileconfig 开关
     *
     * @param keyWord
     * @return
     */
    private static boolean getConfigSwitch(String keyWord) {

        // Only the exact value "1" counts as on; an absent config returns the empty default and
        // reads as off.
        boolean skipInstalled = "1".equals(UnifyReportUtils.getShareConfig(keyWord, MOBILE_CONFIG_JSON_KEY, ""));

        return skipInstalled;
    }

    /**
     * check 微博是否安装
     *
     * @param context
     * @return
     */
    public static boolean check(final Context context) {
        Context act = context;
        // A null context falls back to ShareConfig's context for both the install check and the
        // toast.
        if (act == null) {
            act = ShareConfig.getContext();
        }

        // Returns false, and shows the can't-share toast, also when no handle has been registered.
        if (!isWBInstalled(act)) {
            ToastUtils.showToastInCenter(act, act.getString(R.string.jdsharesdk_JDShareWeiboCanNotShare));
            return false;
        }
        return true;
    }

    public static boolean checkWbSdk() {
        return sShare != null;
    }

    /**
     * 微博分享限时 5秒--
     *
     * @return
     */
    private static boolean checkWeiboShareTimeLimit() {
        // Example: last accepted click at 10,000 ms and now 13,000 gives 3,000 < 5,000, so the
        // attempt is blocked; at 15,000 it passes.
        return !getConfigSwitch(KEY_WEIBO_TIME_LIMIT) && sShareClickTime > 0 && System.currentTimeMillis() - sShareClickTime < 5000;
    }

    public static boolean isWBInstalled(Context context) {
        if (sShare != null) {
            return sShare.isInstalled(context);
        }
        return false;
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
        // Any failure, including init throwing, is swallowed and leaves sShare null, so a later
        // call tries again.
        if (sShare == null) {
            try {
                String appId = ShareConfig.getChannelHolder().getWbAppId();
                Class impClz = ShareConfig.getChannelHolder().getWbShareHandle();
                if (impClz != null && !TextUtils.isEmpty(appId)) {
                    impClz.getDeclaredConstructor().setAccessible(true);
                    IWbShareHandle handle = (IWbShareHandle) impClz.newInstance();
                    handle.init(context, appId);
                    sShare = handle;
                }
            } catch (Exception e) {
                //ignored
            }
        }
    }

    public static void doWBShare(Activity activity, ShareInfo shareBean, byte[] imgsData, IShare share) {

        // Any null input returns quietly: no toast, and the activity stays open.
        if (activity == null || shareBean == null || imgsData == null) {
            return;
        }

        // A throttled attempt finishes the activity but does not reset the click time, so the
        // window still counts from the last accepted share.
        if (checkWeiboShareTimeLimit()) {
            ToastUtils.showToastInCenter(activity, "操作太频繁了，请稍后再试");
            activity.finish();
            return;
        }

        String shareUrl = ShareUtil.getShareUrl(shareBean.getUrl(), "Sinaweibo");
        // The tagged link is written back into shareBean even when the length check below then
        // rejects it.
        shareBean.setUrl(shareUrl);

        // An over-long link shows a toast and returns without finishing the activity or recording
        // a click time.
        if (shareUrl.length() > 2000) {
            ToastUtils.shortToast(ShareConfig.getContext(), R.string.jdsharesdk_JDShareWeiboUrlTooLong);
            return;
        }

        // The time is recorded before the handle call, so a failing call still starts the
        // five-second window.
        sShareClickTime = System.currentTimeMillis();
        try {
            if (sShare != null) {
                sShare.d();
            }

        } catch (Throwable e) {
            // The message may be null; string concatenation then reports the text "null".
            final String errorStr = e.getMessage();
            ShareConfig.getMtaImpl().reportKeyShareException("applyError", "codeException", "微博分享失败" + errorStr, "");
        }
    }

}

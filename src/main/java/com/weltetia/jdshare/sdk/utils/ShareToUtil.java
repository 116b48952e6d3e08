/*
 * Builds share text and copies share links to the clipboard for a ShareActivity. postShareContent
 * and makeShareContent join the content and a branded link as "content\n【AppName】url" and hand the
 * result to a ShareContentCB; with short URLs on, makeShareContent passes that work to
 * ShortUrlShareCallback. shareToCopy either copies the "CopyURL"-tagged link at once or first asks
 * ShareUtil for a short link and builds the clipboard text in the reply. Both paths end in
 * copyToClipboard, which also saves the text through JDSharedCommandUtils.
 */
package com.weltetia.jdshare.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import appcontext.AppContextProvider;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.JDSharedCommandUtils;
import com.weltetia.common.utils.MobileConfigSwitchUtils;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdshare.R;
import com.weltetia.sdk.jdshare.IShare;
import com.weltetia.sdk.jdtoast.ToastUtils;

import rx.functions.Action2;

public class ShareToUtil {

    private static final String TAG = "ShareToUtil";

    public static void postShareContent(final ShareActivity context, final String wxcontent, final ShareContentCB shareContentCB, final String shareUrl, final String subtitle) {
        // 在 activity 上组装分享文案并回调
        context.post(new Runnable() {
            @Override
            public void run() {
                String shareContent = "";
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(wxcontent)) {
                    sb.append(wxcontent);
                }
                // Appends shareUrl as given, unlike makeShareContent, which tags it with the
                // channel first. Example: wxcontent "Deal" and shareUrl "u" give "Deal\n【App】u";
                // with empty wxcontent the text starts with the newline.
                if (!TextUtils.isEmpty(shareUrl)) {
                    sb.append("\n【").append(AppInfoUtils.getAppName()).append("】").append(shareUrl);
                }
                shareContent = sb.toString();
                shareContentCB.shareContentResult(context, shareContent);
            }
        });
    }

    /**
     * share to copy
     */
    public static void shareToCopy(final ShareActivity context, final ShareInfo share, final IShare ishare) {            //-- 复制到粘贴板
        // A true switch means short links are off: the tagged link is copied as is, with the plain
        // copied-success tip.
        if (MobileConfigSwitchUtils.getUnenableUseShortUrlCopyUrlSwitch()) {
            //不启用短链
            String shareToCopyUrl = ShareUtil.getShareUrl(share.getUrl(), "CopyURL");

            copyToClipboard(context, shareToCopyUrl, context.getString(R.string.jdsharesdk_JDShareCopiedSuccess));
            ishare.a(11, "CopyURL");
        } else {
            //启用短链
            final String oriUrl = ShareUtil.getShareUrl(share.getUrl(), "CopyURL");

            // Runs with the link ShareUtil returns and a possibly empty short link; the clipboard
            // text is chosen inside the posted Runnable.
            Action2<String, String> tmp = new Action2<String, String>() {
                @Override
                public void call(final String url, final String shortUrl) {


                    // With a null context the reply is dropped and nothing is copied or reported.
                    if (context != null) {
                        context.post(new Runnable() {
                            @Override
                            public void run() {
                                String shareStr = "";
                                String tip;

                                tip = AppContextProvider.getResources().getString(R.string.jdsharesdk_JDShareCopiedSuccess);

                                // A non-empty short link wins and is copied alone. Otherwise, a
                                // returned link equal to the tagged original is copied alone with
                                // the plain tip. Any other link gets the branded text below.
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    shareStr = shortUrl;
                                    tip = AppContextProvider.getResources().getString(R.string.jdsharesdk_JDShareCopiedSuccessAndPaste);
                                } else if (oriUrl.equals(url)) {
                                    shareStr = url;
                                } else {
                                    if (TextUtils.isEmpty(share.getTitle())) {
                                        shareStr = "【" + AppInfoUtils.getAppName() + "】" + url + " ";
                                    } else {
                                        // Titles longer than 90 characters are cut to their first
                                        // 90 plus "..." without 「」. Example: a 100-character title
                                        // gives "【App】url " plus 90 characters and "...". Shorter
                                        // titles are wrapped in 「」.
                                        shareStr += ((share.getTitle().length() > 90) ? ("【" + AppInfoUtils.getAppName() + "】" + url + " " + share.getTitle().substring(0, 90) + "...") : ("【" + AppInfoUtils.getAppName() + "】" + url + " 「" + share.getTitle() + "」"));
                                    }
                                    // Every branded text ends with the click-to-open line, and
                                    // uses the copied-and-paste tip.
                                    shareStr += "\n" + JdSdk.getInstance().getApplication().getString(R.string.jdsharesdk_JDShareClickLinkToOpen);
                                    tip = AppContextProvider.getResources().getString(R.string.jdsharesdk_JDShareCopiedSuccessAndPaste);
                                }

                                copyToClipboard(context, shareStr, tip);
                                ishare.a(11, "CopyURL");
                            }
                        });
                    }

                }
            };
            // Title and subtitle go along with the tagged link; the copy happens only when tmp is
            // called back.
            ShareUtil.convertShortUrlWithSubtitle(oriUrl, share.getTitle(), share.getSubtitle(), tmp);
        }
    }


    public static void copyToClipboard(Context context, String strTxt, String toastStr) {
        // A null context skips the local save as well as the clipboard.
        if (context == null) {
            return;
        }
        try {
            // The text is saved locally before the clipboard write, so it is kept even if the
            // clipboard service is missing.
            JDSharedCommandUtils.getInstance().saveShareTextToLocal(strTxt);

            ClipboardManager clipboard = (ClipboardManager)

                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", strTxt));
            }
            // The toast is shown only on the main thread, as ThreatUtils reports it, and only for
            // a non-empty message.
            if (!TextUtils.isEmpty(toastStr) && ThreatUtils.isMainThread()) {
                ToastUtils.shortToast(context, toastStr);
            }
        } catch (Throwable e) {
            // 剪贴板操作失败时忽略
        }

    }

    public static void makeShareContent(final ShareActivity activity, final String shareUrl, String channel, String subtitle, final String wxcontent, final boolean userShortUrl, final ShareContentCB shareContentCB) {
        // With a null activity or callback the method returns and the callback is never called.
        if (activity == null || shareContentCB == null) {
            return;
        }
        String url = ShareUtil.getShareUrl(shareUrl, channel);
        // This branch builds the text from the channel-tagged url. The short-URL branch also
        // sends the tagged url.
        if (!userShortUrl) {
            String shareContent = "";
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(wxcontent)) {
                sb.append(wxcontent);
            }
            // Emptiness is checked on the raw shareUrl, but the appended link is the
            // channel-tagged url.
            if (!TextUtils.isEmpty(shareUrl)) {
                sb.append("\n【").append(AppInfoUtils.getAppName()).append("】").append(url);
            }
            shareContent = sb.toString();
            shareContentCB.shareContentResult(activity, shareContent);
        } else {
            // In this branch the final text is built by ShortUrlShareCallback from wxcontent once
            // the conversion replies.
            ShortUrlShareCallback shareCallback = new ShortUrlShareCallback(activity, wxcontent, shareContentCB);
            ShareUtil.convertShortUrl(url, subtitle, shareCallback);
        }

    }

    /**
     * Receives the activity and the finished share text; may be called after the creating method
     * has returned.
     */
    public interface ShareContentCB {
        void shareContentResult(final ShareActivity context, String shareContent);
    }
}

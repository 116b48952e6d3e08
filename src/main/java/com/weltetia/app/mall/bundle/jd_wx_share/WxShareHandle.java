/*
 * Sends share requests to WeChat through the Open SDK's IWXAPI, which init creates and registers
 * once and every other method reads. The first doWXShare clips overlong text on the passed
 * ShareInfo, picks a title and description for a chat or Moments target, and sends a web page or
 * mini program message. The other two variants send an image from a Bitmap or from a file path.
 * Each request's transaction is the share's own transaction plus "##Wxfriends" or "##Wxmoments",
 * and until init succeeds requests are built but not sent.
 */
package com.weltetia.app.mall.bundle.jd_wx_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.channel.base.IOtherCallback;
import com.weltetia.jdshare.channel.handle.IWxShareHandle;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHandle implements IWxShareHandle {

    private static final String TAG = "WxShareHandle";

    /**
     * Null until init succeeds; every send and check treats null as not ready.
     */
    private IWXAPI wxApi;

    /**
     * 微信分享标题的长度上限
     */
    public static final int WX_SHARE_TITLE_LIMIT = 512;

    /**
     * 微信分享描述的长度上限
     */
    public static final int WX_SHARE_DESCRIPTION_LIMIT = 1024;

    /**
     * 分享事务标识的分隔符
     */
    public static final String SEPARATOR_SIGN = "##";


    /**
     * True only on Android N (API 24) or later, with an initialized API whose reported support
     * level reaches a fixed threshold.
     */
    @Override
    public boolean checkSupportFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && wxApi != null
                && wxApi.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Compares the reported support level against a different fixed threshold; always false before
     * init.
     */
    @Override
    public boolean isWXAppSupportAPI() {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= 620823552;
    }

    @Override
    public void doWXShare(final ShareInfo share, final boolean isMiniProgram, final boolean bFriends, byte[] imageData) {
        // Both the share and the thumbnail bytes are required; if either is missing the method
        // returns without sending.
        if(share == null || imageData == null){
            return;
        }


        // Over-limit text is cut to 509 characters plus "..." so it lands exactly on the limit; a
        // 600-character title becomes 512, and one of exactly 512 stays as is. The changes are
        // made on the caller's ShareInfo through its setters.
        if(!TextUtils.isEmpty(share.getTitle())&& share.getTitle().length()>WX_SHARE_TITLE_LIMIT) {
            share.setTitle(share.getTitle().substring(0,509)+"...");
        }

        if(!TextUtils.isEmpty(share.getTimeline_title())&&share.getTimeline_title().length()>WX_SHARE_TITLE_LIMIT) {
            share.setTimeline_title(share.getTimeline_title().substring(0,509)+"...");
        }

        if(!TextUtils.isEmpty(share.getWxTitle())&& share.getWxTitle().length()>WX_SHARE_TITLE_LIMIT) {
            share.setWxTitle(share.getWxTitle().substring(0,509)+"...");
        }

        if(!TextUtils.isEmpty(share.getWxMomentsTitle())&& share.getWxMomentsTitle().length()>WX_SHARE_TITLE_LIMIT) {
            share.setWxMomentsTitle(share.getWxMomentsTitle().substring(0,509)+"...");
        }

        // Descriptions follow the same scheme: 1021 characters plus "..." gives 1024.
        if(!TextUtils.isEmpty(share.getWxcontent())&& share.getWxcontent().length()>WX_SHARE_DESCRIPTION_LIMIT) {
            share.setWxcontent(share.getWxcontent().substring(0,1021)+"...");
        }

        if(!TextUtils.isEmpty(share.getWxMomentsContent())&& share.getWxMomentsContent().length()>WX_SHARE_DESCRIPTION_LIMIT) {
            share.setWxMomentsContent(share.getWxMomentsContent().substring(0,1021)+"...");
        }

        if(!TextUtils.isEmpty(share.getWxContent())&& share.getWxContent().length()>WX_SHARE_DESCRIPTION_LIMIT) {
            share.setWxContent(share.getWxContent().substring(0,1021)+"...");
        }

        if(!TextUtils.isEmpty(share.getContent())&& share.getContent().length()>WX_SHARE_DESCRIPTION_LIMIT) {
            share.setContent(share.getContent().substring(0,1021)+"...");
        }

        // Default URL for the chat target; the Moments branch replaces it with the "Wxmoments"
        // variant.
        String shareUrl = ShareUtil.getShareUrl(share.getUrl(), "Wxfriends");

        String transaction = share.getTransaction();
        WXMediaMessage msg;
        String showTitle = null;
        String showContent = null;
        // The chat title prefers WxTitle over Title. The description tries WxContent, then
        // Wxcontent, and otherwise uses Content even if that is empty.
        if (bFriends) {
            if (!TextUtils.isEmpty(share.getWxTitle())) {
                showTitle = share.getWxTitle();
            } else {
                showTitle = share.getTitle();
            }

            if (!TextUtils.isEmpty(share.getWxContent())) {
                showContent = share.getWxContent();
            } else if (!TextUtils.isEmpty(share.getWxcontent())) {
                showContent = share.getWxcontent();
            } else {
                showContent = share.getContent();
            }

            transaction += SEPARATOR_SIGN + "Wxfriends";

        } else {
            // The Moments title starts as Timeline_title and is replaced by WxMomentsTitle when
            // that is set. Otherwise it falls back to Title when it is empty or the literal text
            // "null" in any letter case.
            showTitle = share.getTimeline_title();

            if (!TextUtils.isEmpty(share.getWxMomentsTitle())) {
                showTitle = share.getWxMomentsTitle();
            } else if (TextUtils.isEmpty(showTitle) || showTitle.equalsIgnoreCase("null")) {
                showTitle = share.getTitle();
            }

            if (!TextUtils.isEmpty(share.getWxMomentsContent())) {
                showContent = share.getWxMomentsContent();
            } else {
                showContent = share.getContent();
            }

            transaction += SEPARATOR_SIGN + "Wxmoments";
            shareUrl = ShareUtil.getShareUrl(share.getUrl(), "Wxmoments");
        }
        // A mini program card is built only for chat; when bFriends is false, isMiniProgram is
        // ignored and a web page is sent.
        if (bFriends && isMiniProgram) {
            WXMiniProgramObject mWXMiniProgram = new WXMiniProgramObject();
            mWXMiniProgram.miniprogramType = share.getMpType();
            mWXMiniProgram.webpageUrl = shareUrl;
            mWXMiniProgram.userName = share.getMpId();
            mWXMiniProgram.path = ShareUtil.getMpPath(share);

            // 是否使用带shareTicket的分享特性
            if (!TextUtils.isEmpty(share.getMpWithShareTicket())) {
                // Set only when the field is present; any value other than "0", such as "1", turns
                // the share ticket on.
                mWXMiniProgram.withShareTicket = !TextUtils.equals(share.getMpWithShareTicket(), "0");
            }

            msg = new WXMediaMessage(mWXMiniProgram);
            // The prefix is added after the earlier clipping, so the combined title is clipped to
            // 512 again.
            if (!TextUtils.isEmpty(share.getMpPreTitle())) {
                showTitle = share.getMpPreTitle() + showTitle;
                if (showTitle.length() > WX_SHARE_TITLE_LIMIT) {
                    showTitle = showTitle.substring(0, 509) + "...";
                }

            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            msg = new WXMediaMessage(webpage);
        }

        msg.title = showTitle;
        msg.thumbData = imageData;

        msg.description = showContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        // WXSceneSession sends to a chat and WXSceneTimeline to Moments.
        req.scene = bFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Without an initialized API the request is built and then dropped.
        if(wxApi != null) {
            wxApi.sendReq(req);
        }
    }


    /**
     * Sends an image from an in-memory bitmap. imageData is the thumbnail, the title comes from
     * Title without clipping, and no description or URL is set.
     */
    @Override
    public void doWXShare(ShareInfo share, boolean bFriends, byte[] imageData, Bitmap picBitmap) {
        if(share == null || imageData == null || picBitmap == null){
            return ;
        }
        WXImageObject imgObj = new WXImageObject(picBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.title = share.getTitle();

        msg.thumbData = imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (bFriends) {
            req.transaction = share.getTransaction() + SEPARATOR_SIGN + "Wxfriends";
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.transaction = share.getTransaction() + SEPARATOR_SIGN + "Wxmoments";
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        if(wxApi != null) {
            wxApi.sendReq(req);
        }
    }

    /**
     * Same as the bitmap variant, but the image is referenced by a file path, which must be
     * non-empty.
     */
    @Override
    public void doWXShare(ShareInfo share, boolean bFriends, byte[] imageData, String imagePath) {
        if(share == null || imageData == null
                || TextUtils.isEmpty(imagePath)){
            return ;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        message.title = share.getTitle();

        message.thumbData = imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        if (bFriends) {
            req.transaction = share.getTransaction() + SEPARATOR_SIGN + "Wxfriends";
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.transaction = share.getTransaction() + SEPARATOR_SIGN + "Wxmoments";
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        if(wxApi != null) {
            wxApi.sendReq(req);
        }
    }




    /**
     * Always reports the result as not handled here.
     */
    @Override
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Once wxApi exists, this returns true without looking at the arguments, so a later call with
     * another appId keeps the first instance. Any exception while creating or registering makes it
     * return false.
     */
    @Override
    public boolean init(Context context, String appId) {
        boolean ret = false;
        try {
            if (wxApi != null) {
                return true;
            }
            if (context == null || TextUtils.isEmpty(appId)) {
                return false;
            }
            wxApi = WXAPIFactory.createWXAPI(context, appId);
            wxApi.registerApp(appId);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * The context argument is not used; before init the result is always false.
     */
    @Override
    public boolean isInstalled(Context context) {
        boolean ret = false;
        if (wxApi != null) {
            ret = wxApi.isWXAppInstalled();
        }
        return ret;
    }

    @Override
    public boolean isInited() {
        return wxApi != null;
    }

    @Override
    public void setOtherCallback(IOtherCallback callback) {

    }

    public void createActivity(final Activity activity) {
        // Only ShareActivity instances are bound; any other activity is ignored.
        if (activity instanceof ShareActivity) {
            WxEntryResp.bindShareActivity((ShareActivity) activity);
        }
    }

    @Override
    public void destroyActivity(final Activity activity) {
        // Unbinds whatever is bound, whichever activity is passed.
        WxEntryResp.unbindShareActivity();
    }



}

/*
 * Holds everything one share carries. It is filled through the constructor and setters and read
 * back through getters, with separate titles and texts per channel (wx, qq, qqzone, weibo, jdMe)
 * beside the generic ones. Most accessors only store and return a field. A few derive values:
 * getShareSourceJs parses the source JSON, getShareMainParams creates its object on first call,
 * and isShareGift and supportXImageV2 answer from other fields. Nothing is checked on set, so any
 * field may be null until a caller fills it.
 */
package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * What a share sends: link, title, texts per channel (WeChat friends and moments, QQ), icon,
 * mini-program fields and the report data of the share.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String url;
    private String content;
    private String summary;
    private String iconUrl;
    private String shareSource;
    /**
     * channel and the channels field below are kept apart; neither is derived from or copied into
     * the other.
     */
    private String channel;
    private String channels;
    /**
     * wxcontent and the wxContent below are two separate fields that differ only in case. Each has
     * its own getter and setter, so a value set through one is not seen through the other.
     */
    private String wxcontent;
    private String wxContent;
    private String wxTitle;
    private String wxMomentsTitle;
    private String wxMomentsContent;
    private String transaction;
    /**
     * Shared by getTimeline_title/setTimeline_title and getTitleTimeline/setTitleTimeline, so a
     * write through either pair is read back by both.
     */
    private String timeline_title;
    private String eventFrom;
    private String eventName;
    private String mtaParams;
    private String mtaShareId;
    private com.weltetia.sdk.jdshare.entity.ShareGiftModel shareGiftParam;
    private String mpWithShareTicket;
    private String mpPreTitle;
    private String mpId;
    private String mpPath;
    private String mpIconUrl;
    private String skuBigImg;
    private String xhsparam;
    private String weiXinContentParam;
    private String keyShareJsonStr;
    private String jdMeExtends;
    private String incentiveBizType;
    private String incentiveBizId;
    private String subtitle;
    private String qqContent;
    private String action;
    private String source;
    private String scene;
    /**
     * A primitive, so it is 0 until set, unlike the String fields, which start as null.
     */
    private int mpType;
    private String isNewWeixinShareUI;
    /**
     * May be null; supportXImageV2 checks for that before reading it.
     */
    private ShareImageInfo shareImageInfo;
    /**
     * Stays null until it is set or until getShareMainParams first runs.
     */
    private ShareMainParams shareMainParams;
    private String panelBanner;
    private String qqTitle;
    private String qqzoneTitle;
    private String weiboTitle;
    private String jdMeTitle;
    private String qqZoneContent;
    private String weiboContent;
    private String jdMeContent;
    private java.util.ArrayList<CmChannelInfo> customChannelList;
    /**
     * hidePlus only ever moves from false to true here, while showJDFriend follows whatever
     * showJDFriendChannel last received.
     */
    private boolean hidePlus;
    private boolean showJDFriend;

    /**
     * Leaves every field at its default: null strings and objects, mpType 0 and both flags false.
     */
    public ShareInfo() {
    }

    /**
     * The argument order puts url before title, which is not the field order. content, the
     * per-channel texts and everything else stay null.
     */
    public ShareInfo(String url, String title, String summary, String iconUrl, String shareSource) {
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.iconUrl = iconUrl;
        this.shareSource = shareSource;
    }

    /**
     * The generic title; the per-channel titles such as wxTitle and qqTitle live in their own
     * fields, and none of them falls back to this one here.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Filled by the five-argument constructor, unlike content, which only setContent fills.
     */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    /**
     * The share source (a JSON string) as an object for the click reports; an empty object when it
     * is empty or does not parse.
     */
    public com.jd.framework.json.JDJSONObject getShareSourceJs() {
        // Starts as null so that a parse that throws and one that returns null both end in the
        // fallback below.
        com.jd.framework.json.JDJSONObject js = null;
        try {
            // Any exception here, such as one from text that is not a JSON object, is swallowed
            // and leaves js null.
            js = com.jd.framework.json.JDJSON.parseObject(shareSource);
        } catch (Exception ignored) {
        }
        // A fresh object is built on every call, so keys put into it are not written back to
        // shareSource; a caller adding several keys should call once and keep the result.
        return js != null ? js : new com.jd.framework.json.JDJSONObject();
    }

    /** The id of the current share in the reports; a new one is set on each panel click. */
    public String getMtaShareId() {
        return mtaShareId;
    }

    public void setMtaShareId(String mtaShareId) {
        this.mtaShareId = mtaShareId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getWxcontent() {
        return wxcontent;
    }

    public void setWxcontent(String wxcontent) {
        this.wxcontent = wxcontent;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getWxMomentsTitle() {
        return wxMomentsTitle;
    }

    public void setWxMomentsTitle(String wxMomentsTitle) {
        this.wxMomentsTitle = wxMomentsTitle;
    }

    public String getWxMomentsContent() {
        return wxMomentsContent;
    }

    public void setWxMomentsContent(String wxMomentsContent) {
        this.wxMomentsContent = wxMomentsContent;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getTimeline_title() {
        return timeline_title;
    }

    public void setTimeline_title(String timeline_title) {
        this.timeline_title = timeline_title;
    }

    public String getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(String eventFrom) {
        this.eventFrom = eventFrom;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getMtaParams() {
        return mtaParams;
    }

    public void setMtaParams(String mtaParams) {
        this.mtaParams = mtaParams;
    }

    public String getMpWithShareTicket() {
        return mpWithShareTicket;
    }

    public void setMpWithShareTicket(String mpWithShareTicket) {
        this.mpWithShareTicket = mpWithShareTicket;
    }

    public String getMpPreTitle() {
        return mpPreTitle;
    }

    public void setMpPreTitle(String mpPreTitle) {
        this.mpPreTitle = mpPreTitle;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getMpPath() {
        return mpPath;
    }

    public void setMpPath(String mpPath) {
        this.mpPath = mpPath;
    }

    public String getMpIconUrl() {
        return mpIconUrl;
    }

    public void setMpIconUrl(String mpIconUrl) {
        this.mpIconUrl = mpIconUrl;
    }

    public String getSkuBigImg() {
        return skuBigImg;
    }

    public void setSkuBigImg(String skuBigImg) {
        this.skuBigImg = skuBigImg;
    }

    public String getXhsparam() {
        return xhsparam;
    }

    public void setXhsparam(String xhsparam) {
        this.xhsparam = xhsparam;
    }

    public String getWeiXinContentParam() {
        return weiXinContentParam;
    }

    public void setWeiXinContentParam(String weiXinContentParam) {
        this.weiXinContentParam = weiXinContentParam;
    }

    public String getKeyShareJsonStr() {
        return keyShareJsonStr;
    }

    public void setKeyShareJsonStr(String keyShareJsonStr) {
        this.keyShareJsonStr = keyShareJsonStr;
    }

    public String getJdMeExtends() {
        return jdMeExtends;
    }

    public void setJdMeExtends(String jdMeExtends) {
        this.jdMeExtends = jdMeExtends;
    }

    public String getIncentiveBizType() {
        return incentiveBizType;
    }

    public void setIncentiveBizType(String incentiveBizType) {
        this.incentiveBizType = incentiveBizType;
    }

    public String getIncentiveBizId() {
        return incentiveBizId;
    }

    public void setIncentiveBizId(String incentiveBizId) {
        this.incentiveBizId = incentiveBizId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getQqContent() {
        return qqContent;
    }

    public void setQqContent(String qqContent) {
        this.qqContent = qqContent;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /** The moments title under the name the share panel uses. */
    public String getTitleTimeline() {
        // Returns the same field as getTimeline_title: after setTimeline_title("x"), this also
        // returns "x".
        return timeline_title;
    }

    public void setTitleTimeline(String titleTimeline) {
        this.timeline_title = titleTimeline;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    /** "1" when the new WeChat share UI is asked for. */
    public String getIsNewWeixinShareUI() {
        return isNewWeixinShareUI;
    }

    public void setIsNewWeixinShareUI(String isNewWeixinShareUI) {
        this.isNewWeixinShareUI = isNewWeixinShareUI;
    }

    /** A share with an incentive (gift) attached: it names the incentive business id. */
    public boolean isShareGift() {
        // An empty string counts as absent: incentiveBizId "" gives false and "12" gives true.
        // Neither incentiveBizType nor shareGiftParam is consulted, so a share can hold a gift
        // model and still answer false.
        return incentiveBizId != null && !incentiveBizId.isEmpty();
    }

    /**
     * May return null; nothing here builds a default image info, unlike getShareMainParams.
     */
    public ShareImageInfo getShareImageInfo() {
        return shareImageInfo;
    }

    public void setShareImageInfo(ShareImageInfo shareImageInfo) {
        this.shareImageInfo = shareImageInfo;
    }

    /** Never null: a share without main parameters gets empty ones. */
    public ShareMainParams getShareMainParams() {
        // Created on first read and kept, so later calls return the same instance and values set
        // on it persist. setShareMainParams(null) lets the next call make a fresh empty one.
        if (shareMainParams == null) {
            shareMainParams = new ShareMainParams();
        }
        return shareMainParams;
    }

    public void setShareMainParams(ShareMainParams shareMainParams) {
        this.shareMainParams = shareMainParams;
    }

    /** The poster has text of its own (title or slogan), so the second poster layout can show it. */
    public boolean supportXImageV2() {
        // Trace: a null shareImageInfo gives false; productTitle "" with slogan "Sale" gives true;
        // title and slogan both null or empty give false. xImageUrlV2 and xTextJsonString are not
        // looked at here.
        return shareImageInfo != null
                && ((shareImageInfo.productTitle != null && !shareImageInfo.productTitle.isEmpty())
                || (shareImageInfo.slogan != null && !shareImageInfo.slogan.isEmpty()));
    }

    /** The reward this share can earn; null when there is none. */
    public com.weltetia.sdk.jdshare.entity.ShareGiftModel getShareGiftParam() {
        return shareGiftParam;
    }

    public void setShareGiftParam(com.weltetia.sdk.jdshare.entity.ShareGiftModel shareGiftParam) {
        this.shareGiftParam = shareGiftParam;
    }

    public String getPanelBanner() {
        return panelBanner;
    }

    public void setPanelBanner(String panelBanner) {
        this.panelBanner = panelBanner;
    }

    /**
     * qqTitle and qqzoneTitle are separate fields, as are qqContent and qqZoneContent; setting one
     * does not fill the other.
     */
    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getQqzoneTitle() {
        return qqzoneTitle;
    }

    public void setQqzoneTitle(String qqzoneTitle) {
        this.qqzoneTitle = qqzoneTitle;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public void setWeiboTitle(String weiboTitle) {
        this.weiboTitle = weiboTitle;
    }

    public String getJdMeTitle() {
        return jdMeTitle;
    }

    public void setJdMeTitle(String jdMeTitle) {
        this.jdMeTitle = jdMeTitle;
    }

    public String getQqZoneContent() {
        return qqZoneContent;
    }

    public void setQqZoneContent(String qqZoneContent) {
        this.qqZoneContent = qqZoneContent;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getJdMeContent() {
        return jdMeContent;
    }

    public void setJdMeContent(String jdMeContent) {
        this.jdMeContent = jdMeContent;
    }

    /** The channels the page adds to the share panel; null when it adds none. */
    public java.util.ArrayList<CmChannelInfo> getCustomChannelList() {
        // Returns the stored list itself, so changes a caller makes to it show up in this share.
        return customChannelList;
    }

    public void setCustomChannelList(java.util.ArrayList<CmChannelInfo> customChannelList) {
        this.customChannelList = customChannelList;
    }

    /** The share panel shows no plus-member tag. */
    public void hidePlusTag() {
        // One-way: no method in this class sets hidePlus back to false.
        hidePlus = true;
    }

    /** Whether the share panel offers the in-app friend channel. */
    public void showJDFriendChannel(boolean show) {
        // Unlike hidePlusTag, this takes a value, so a later call with false undoes an earlier
        // true.
        showJDFriend = show;
    }
}

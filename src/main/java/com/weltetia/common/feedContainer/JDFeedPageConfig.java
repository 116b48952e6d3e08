package com.weltetia.common.feedContainer;

import android.content.Context;

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * How a TN feed page lays out its cards: the columns, the spaces around the list and the cards (in
 * px), the card corner radius, the TN module and page of its cards, and its page template.
 */
public class JDFeedPageConfig {
    /** Design width (dp) the card templates are made for. */
    private static final float BASE_SIZE = 375f;

    public boolean enablePullToRefresh = true;
    /** "1" shows the skeleton until the first page arrives. */
    public String skeleton;
    public String lightColor;
    public String darkColor;

    private int spanCount = 2;
    private int containerLRSpace = DPIUtil.dip2px(8f);
    private int containerTopSpace = 0;
    private int itemLRSpace = DPIUtil.dip2px(4f);
    private int itemTopSpace = DPIUtil.dip2px(4f);
    private int itemBottomSpace = DPIUtil.dip2px(4f);
    private int cardRadius = DPIUtil.dip2px(8f);
    /** Width of the feed as last measured; 0 until then. */
    private int feedWidth;
    private String tnModule;
    private String pageName;
    private TNLoadInfo pageTnLoadInfo;

    public int getSpanCount() {
        return spanCount;
    }

    public int getContainerLRSpace() {
        return containerLRSpace;
    }

    public int getContainerTopSpace() {
        return containerTopSpace;
    }

    public int getItemLRSpace() {
        return itemLRSpace;
    }

    public int getItemTopSpace() {
        return itemTopSpace;
    }

    public int getItemBottomSpace() {
        return itemBottomSpace;
    }

    public int getCardRadius() {
        return cardRadius;
    }

    public void setCardRadius(int cardRadius) {
        this.cardRadius = cardRadius;
    }

    public String getSkeleton() {
        return skeleton;
    }

    public String getTnModule() {
        return tnModule;
    }

    public void setTnModule(String tnModule) {
        this.tnModule = tnModule;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public TNLoadInfo getPageTnLoadInfo() {
        return pageTnLoadInfo;
    }

    public void setPageTnLoadInfo(TNLoadInfo pageTnLoadInfo) {
        this.pageTnLoadInfo = pageTnLoadInfo;
    }

    /** The feed was measured at this width (px). */
    public void onFeedWidthChange(int width) {
        this.feedWidth = width;
    }

    /** Width (px) of one card: the feed's width less its side spaces, split between the columns, less the card's own side spaces. */
    public int getItemWidth(Context context) {
        int width = feedWidth > 0 ? feedWidth : context.getResources().getDisplayMetrics().widthPixels;
        return (width - 2 * containerLRSpace) / spanCount - 2 * itemLRSpace;
    }

    /** Design width the card templates are scaled from. */
    public float getBaseSize(Context context) {
        return BASE_SIZE;
    }
}

/*
 * Holds the settings for one page container as a fluent builder. create sets module and pageName,
 * and each setter stores one value and returns the same instance so calls can chain.
 * TNFPCContainer and PageBridgeProcessor read the fields directly from the same package. module
 * and pageName are always required, and bundleId or templateId is also required when a new page is
 * built. destroy drops only the processor and card-config references. toString prints a subset of
 * the fields.
 */
package com.weltetia.common.tn.container;

import androidx.annotation.NonNull;

import com.jd.silk.api.TNPageProcessors;
import com.jd.taronative.api.TNContainerConfig;

/**
 * The fields have no getters, so only code in this package or in subclasses can read them.
 * spanCount and baseSize keep the int default of zero unless they are set.
 */
public class TNFPCConfig {
    /**
     * 模板 id
     */
    protected String templateId;

    /**
     * 模块名
     */
    protected String module;

    /**
     * 页面名称
     */
    protected String pageName;

    /**
     * 页面 id
     */
    protected String pageId;

    /**
     * 模板url
     */
    protected String templateUrl;

    /**
     * 模板 bundle id
     */
    protected String bundleId;

    /**
     * 模板 md5 码
     */
    protected String templateMd5;

    /**
     * 请求url
     */
    protected String requestUrl;

    /**
     * 功能号
     */
    protected String functionId;

    /**
     * 容器宽度
     */
    protected float containerWidth = -1;

    /**
     * 容器高度
     */
    protected float containerHeight = -1;

    /**
     * 页面参数
     */
    protected String pageParams;

    /**
     * 业务参数
     */
    protected String businessParams;

    /**
     * 卡片列数
     */
    protected int spanCount;

    /**
     * 基础尺寸
     */
    protected int baseSize;

    /**
     * mta 埋点的各种参数
     */
    protected String mtaInfo;

    /**
     * 流量图埋点参数
     */
    protected String trafficMapInfo;

    /**
     * pv 埋点参数
     */
    protected String pvInfo;

    /**
     * 是否开启异步加载
     */
    protected boolean enableAsynLoad = false;
    /**
     * bridge 协议处理器
     */
    protected TNPageProcessors pageProcessors;

    /**
     * 容器配置
     */
    protected TNContainerConfig cardConfig;

    /**
     * The only factory. A config built with it alone fails isConfigValid for a new page until
     * bundleId or templateId is set. An empty module or pageName fails in every mode.
     */
    public static TNFPCConfig create(String module, String pageName) {
        TNFPCConfig tnPageConfig = new TNFPCConfig();
        tnPageConfig.module = module;
        tnPageConfig.pageName = pageName;
        return tnPageConfig;
    }

    /**
     * Stored without any range check.
     */
    public TNFPCConfig spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public TNFPCConfig baseSize(int baseSize) {
        this.baseSize = baseSize;
        return this;
    }

    public TNFPCConfig templateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    /**
     * A non-empty bundleId satisfies isConfigValid, yet it makes TNFPCContainer.create skip
     * building a page and return null.
     */
    public TNFPCConfig bundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public TNFPCConfig templateMd5(String templateMd5) {
        this.templateMd5 = templateMd5;
        return this;
    }

    public TNFPCConfig templateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
        return this;
    }

    /**
     * Stays at -1 unless set; create hands whatever value is here to attachContainerWidth, and
     * likewise the height to attachContainerHeight.
     */
    public TNFPCConfig containerWidth(float containerWidth) {
        this.containerWidth = containerWidth;
        return this;
    }

    public TNFPCConfig containerHeight(float containerHeight) {
        this.containerHeight = containerHeight;
        return this;
    }

    /**
     * getParams parses this as a JSON object; if the string does not parse, getParams returns
     * null.
     */
    public TNFPCConfig pageParams(String pageParams) {
        this.pageParams = pageParams;
        return this;
    }

    public TNFPCConfig businessParams(String businessParams) {
        this.businessParams = businessParams;
        return this;
    }

    /**
     * When this is set, createPageProcessors adds its pageUtils processor into this same instance
     * instead of a new one, so the object passed in is changed.
     */
    public TNFPCConfig pageProcessors(TNPageProcessors pageProcessors) {
        this.pageProcessors = pageProcessors;
        return this;
    }

    /**
     * Required by createUsePageContainer, which returns null without it; create does not read it.
     */
    public TNFPCConfig cardConfig(TNContainerConfig cardConfig) {
        this.cardConfig = cardConfig;
        return this;
    }

    public TNFPCConfig pageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public TNFPCConfig functionId(String functionId) {
        this.functionId = functionId;
        return this;
    }

    public TNFPCConfig requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public TNFPCConfig mtaInfo(String mtaInfo) {
        this.mtaInfo = mtaInfo;
        return this;
    }

    public TNFPCConfig trafficMapInfo(String trafficMapInfo) {
        this.trafficMapInfo = trafficMapInfo;
        return this;
    }

    public TNFPCConfig pvInfo(String pvInfo) {
        this.pvInfo = pvInfo;
        return this;
    }

    public TNFPCConfig enableAsynLoad(boolean enableAsynLoad) {
        this.enableAsynLoad = enableAsynLoad;
        return this;
    }

    /**
     * Only the two object references are cleared; the string and number fields keep their values.
     * TNFPCContainer.destroy calls this before dropping its config.
     */
    public void destroy() {
        pageProcessors = null;
        cardConfig = null;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the template, bundle, request, size and processor fields.
        return "TNPageBaseConfig"
                + "pageName='" + pageName + '\''
                + ", module='" + module + '\''
                + ", pageId='" + pageId + '\''
                + ", pageParams='" + pageParams + '\''
                + ", businessParams='" + businessParams + '\''
                + ", spanCount=" + spanCount
                + ", baseSize=" + baseSize
                + ", mtaInfo='" + mtaInfo + '\'' +
                ", trafficMapInfo='" + trafficMapInfo + '\'' +
                ", pvInfo='" + pvInfo + '\'' +
                ", enableAsynLoad='" + enableAsynLoad + '\'' +
                ", cardConfig ='" + cardConfig + '\'' +
                ", functionId='" + functionId + '\''
                ;
    }
}

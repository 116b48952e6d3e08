/*
 * Extends the web-window settings with page chrome flags (back and close buttons, top bar,
 * immersive mode, pull-to-refresh, nested scrolling, SSL dialog) read from the same Bundle. Its
 * only constructor takes a Bundle and runs the overridden fromBundle, which lets the base class
 * read the shared keys before the page keys. After reading, nested scrolling forces the top bar
 * off.
 */
package com.jd.libs.xwin.base.entity;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class XWinPageEntity extends XWinEntity {
    public static final String KEY_HIDE_BACK = "hideBackBtn";
    public static final String KEY_HIDE_CLOSE = "hideCloseBtn";
    public static final String KEY_IS_TOP_BAR_GONE = "isTopBarGone";
    /**
     * This value is snake case, unlike the other keys, so writers must use the constant.
     */
    public static final String KEY_SWITCH_IMMERSIVE_OPEN = "switch_immersive";
    public static final String KEY_IS_OUTSIDE_CONTROL_NAVI = "isOutSideControlNavi";
    public static final String KEY_SHARE_INFO = "shareInfo";
    public static final String KEY_SHOW_MORE_BTN = "isShowMoreBtn";
    public static final String KEY_NEVER_SUPPORT_PULL_2_REFRESH = "neverSupportPull2Refresh";
    public static final String KEY_NEVER_SUPPORT_TOP_BAR = "neverSupportTopBar";
    public static final String KEY_NEED_NEST_SCROLL = "needNestScroll";
    public static final String KEY_WEB_MANUAL_DESTROY = "webManualDestroy";
    public static final String KEY_WEB_LAZY_LOAD = "webLazyLoad";
    public static final String KEY_NAV_ALLOW_BTNS = "navAllowBtns";
    public static final String KEY_NAV_ALLOW_MENU_BTNS = "navAllowMenuBtns";
    public static final String KEY_CUSTOM_SSL_DIALOG = "customSSLDialog";

    /**
     * Both default to false, whether left unset or missing from the Bundle.
     */
    public boolean hideBackBtn;
    public boolean hideCloseBtn;

    //是否顶bar
    public boolean isTopBarGone = false;
    //switchImmersiveOpen用来标识是否开启沉浸式状态，true代表打开，false代表关闭，默认true
    public boolean switchImmersiveOpen = true;
    //isOutSideControlNavi用来标识页面是否接受二跳信息，true代表接受二跳，false代表不接受，默认false
    public boolean isOutSideControlNavi = false;
    // 是否不支持下拉刷新
    public boolean neverSupportPull2Refresh = false;
    // 是否不支持顶bar
    public boolean neverSupportTopBar = false;
    // 是否需要嵌套滑动
    public boolean needNestScroll = false;
    // 是否自定义sslDialog
    public boolean customSSLDialog = false;

    @Override
    public String toString() {
        return "XWinPageEntity{" +
                "hideBackBtn=" + hideBackBtn +
                ", hideCloseBtn=" + hideCloseBtn +
                ", isTopBarGone=" + isTopBarGone +
                ", switchImmersiveOpen=" + switchImmersiveOpen +
                ", isOutSideControlNavi=" + isOutSideControlNavi +
                ", neverSupportPull2Refresh=" + neverSupportPull2Refresh +
                ", neverSupportTopBar=" + neverSupportTopBar +
                ", needNestScroll=" + needNestScroll +
                ", url='" + url + '\'' +
                ", showDebugInfo=" + showDebugInfo +
                ", noDefaultJS=" + noDefaultJS +
                ", noDefaultDelegate=" + noDefaultDelegate +
                ", hideScrollBar=" + hideScrollBar +
                ", enableHybrid=" + enableHybrid +
                ", hybridOfflineKey='" + hybridOfflineKey + '\'' +
                ", hybridRequestKey='" + hybridRequestKey + '\'' +
                ", showRenderErrorView=" + showRenderErrorView +
                '}';
    }

    /**
     * With no no-arg constructor, instances come only from a Bundle, possibly null. Field
     * initializers run after the implicit super() and before fromBundle, so the declared defaults
     * do not overwrite the Bundle values.
     */
    public XWinPageEntity(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // Runs first so the shared fields and the bundle reference are set (or bundle cleared for
        // null) before the page keys are read.
        super.fromBundle(bundle);

        // A null Bundle leaves every page flag at its current value, which for a new object means
        // the declared defaults.
        if (bundle == null) {
            return;
        }

        hideBackBtn = bundle.getBoolean(KEY_HIDE_BACK, false);
        hideCloseBtn = bundle.getBoolean(KEY_HIDE_CLOSE, false);
        isTopBarGone = bundle.getBoolean(KEY_IS_TOP_BAR_GONE, false);
        switchImmersiveOpen = bundle.getBoolean(KEY_SWITCH_IMMERSIVE_OPEN, true);
        isOutSideControlNavi = bundle.getBoolean(KEY_IS_OUTSIDE_CONTROL_NAVI, false);
        neverSupportPull2Refresh = bundle.getBoolean(KEY_NEVER_SUPPORT_PULL_2_REFRESH, false);
        // Read before the needNestScroll check below so that check can override it.
        neverSupportTopBar = bundle.getBoolean(KEY_NEVER_SUPPORT_TOP_BAR, false);
        needNestScroll = bundle.getBoolean(KEY_NEED_NEST_SCROLL, false);
        customSSLDialog = bundle.getBoolean(KEY_CUSTOM_SSL_DIALOG, false);

        // 如果页面需要嵌套滑动，url 都强制不需要顶bar
        if (needNestScroll) {
            // Only ever raises the flag: needNestScroll true with neverSupportTopBar false gives
            // true, while needNestScroll false keeps the value from the Bundle.
            neverSupportTopBar = true;
        }
    }
}

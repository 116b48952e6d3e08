package com.jd.libs.xwin.interfaces;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.base.entity.NavigatorEntity;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewPage;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewScroll;
import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener;
import com.jd.xbridge.base.IBridgeWebView;

import org.json.JSONObject;

/**
 * The {@link IXWinView} of a full page: it adds the page's navigation bar, pull to refresh and
 * scroll state, and the page controller that created it.
 */
public class IXWinPage extends IXWinView {

    private final XWinPageController xWinPageController;

    protected ICWebViewPage icWebViewPageListener;

    protected ICWebViewScroll icWebViewScrollListener;

    public IXWinPage(XWinPageController xWinPageController) {
        this.xWinPageController = xWinPageController;
    }

    public XWinPageController getXWinPageController() {
        return xWinPageController;
    }

    public void setIcWebViewPageListener(ICWebViewPage icWebViewPageListener) {
        this.icWebViewPageListener = icWebViewPageListener;
    }

    public void setIcWebViewScrollListener(ICWebViewScroll icWebViewScrollListener) {
        this.icWebViewScrollListener = icWebViewScrollListener;
    }

    /**
     * @return the navigation bar, or null while the page shows none
     */
    public IXNavigation getNaviBar() {
        return icWebViewPageListener != null ? icWebViewPageListener.getNaviBar() : null;
    }

    public IXWinRefresh getPull2Refresh() {
        return icWebViewPageListener != null ? icWebViewPageListener.getPull2Refresh() : null;
    }

    /**
     * @return the page's service of that class (a JS interface, delegate or plugin), or null
     */
    public <S> S getService(Class<S> cla) {
        return xWinPageController != null ? xWinPageController.getService(cla) : null;
    }

    public void setTitle(String title) {
        if (xWinPageController != null) {
            xWinPageController.setTitleText(title);
        }
    }

    /** Page functions called on taps of the navigation bar: back, title and right button. */
    private String leftCallBackId;
    private String titleCallBackId;
    private String rightCallBackId;
    private boolean naviCallbackAdded;

    private IXWinNavigation getXWinNavigation() {
        IXNavigation naviBar = getNaviBar();
        return naviBar instanceof IXWinNavigation ? (IXWinNavigation) naviBar : null;
    }

    private NavigatorEntity getOrNewNavigatorEntity() {
        IXNavigation naviBar = getNaviBar();
        NavigatorEntity entity = naviBar != null ? naviBar.getNavigatorEntity() : null;
        return entity != null ? entity : new NavigatorEntity();
    }

    private void callPage(String function) {
        IBridgeWebView webView = getBridgeWebView();
        if (webView != null && !TextUtils.isEmpty(function)) {
            webView.loadUrl("javascript:window." + function + " && window." + function + "();");
        }
    }

    /** Once a page function is set, the navigation bar's taps call the page's functions first. */
    private void addNaviCallback() {
        if (naviCallbackAdded || xWinPageController == null) {
            return;
        }
        naviCallbackAdded = true;
        xWinPageController.addNaviCallback(new OnNavigationEventListener() {
            @Override
            public boolean onBack() {
                if (TextUtils.isEmpty(leftCallBackId)) {
                    return false;
                }
                callPage(leftCallBackId);
                return true;
            }

            @Override
            public boolean onClose() {
                return false;
            }

            @Override
            public boolean onItemClick(String tag, Object object) {
                if (TextUtils.isEmpty(rightCallBackId)) {
                    return false;
                }
                callPage(rightCallBackId);
                return true;
            }

            @Override
            public boolean onTitleClick() {
                if (TextUtils.isEmpty(titleCallBackId)) {
                    return false;
                }
                callPage(titleCallBackId);
                return true;
            }
        });
    }

    /** The back button calls this page function instead of going back; empty restores it. */
    public void setLeftCallBack(String callbackId) {
        leftCallBackId = callbackId;
        if (!TextUtils.isEmpty(callbackId)) {
            addNaviCallback();
        }
    }

    /** Sets the title; a tap on it calls the page function callbackId, when given. */
    public void setTitle1(String title, String callbackId) {
        setTitle(title);
        titleCallBackId = callbackId;
        if (!TextUtils.isEmpty(callbackId)) {
            addNaviCallback();
        }
    }

    /** Shows an image as the title: params is JSON {"url", "width", "alt"}. */
    public void setImageTitle(String params) {
        IXWinNavigation navigation = getXWinNavigation();
        if (navigation == null || TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            navigation.showTitleImage(json.optString("url"), json.optInt("width"), json.optString("alt"));
        } catch (Exception e) {
            navigation.showTitleImage(params, 0, "");
        }
    }

    public void setShowCloseBtn() {
        IXWinNavigation navigation = getXWinNavigation();
        if (navigation != null) {
            navigation.setCloseBtnVisibility(View.VISIBLE);
        }
    }

    public void refreshToolBackgroundColor(String color) {
        IXWinNavigation navigation = getXWinNavigation();
        if (navigation != null && !TextUtils.isEmpty(color)) {
            navigation.setBackground(color, null);
        }
    }

    /** Shows the right button with the icon; a tap on it calls the page function callbackId. */
    public void setNaviRightBtnIcon(String icon, String callbackId) {
        setNaviRightBtn("icon", icon, callbackId);
    }

    /** Shows the right button with the text; a tap on it calls the page function callbackId. */
    public void setNaviRightBtnTitle(String title, String callbackId) {
        setNaviRightBtn("title", title, callbackId);
    }

    private void setNaviRightBtn(String type, String data, String callbackId) {
        IXWinNavigation navigation = getXWinNavigation();
        if (navigation == null || TextUtils.isEmpty(data)) {
            return;
        }
        navigation.showRightButton(type, 0, data);
        rightCallBackId = callbackId;
        if (!TextUtils.isEmpty(callbackId)) {
            addNaviCallback();
        }
    }

    public void setTextColor(String color) {
        IXNavigation naviBar = getNaviBar();
        if (naviBar != null && !TextUtils.isEmpty(color)) {
            NavigatorEntity entity = getOrNewNavigatorEntity();
            entity.setTextColor(color);
            naviBar.setNavigatorEntity(entity);
        }
    }

    public void setNavigatorEntity(NavigatorEntity entity) {
        IXNavigation naviBar = getNaviBar();
        if (naviBar != null) {
            naviBar.setNavigatorEntity(entity);
        }
    }

    /** Whether the navigation bar draws its bottom border. */
    public void setBorder(boolean border) {
        IXNavigation naviBar = getNaviBar();
        if (naviBar != null) {
            NavigatorEntity entity = getOrNewNavigatorEntity();
            entity.border = border;
            naviBar.setNavigatorEntity(entity);
        }
    }

    /** A transparent navigation bar lets the page run under it (immersive). */
    public void setTransparent(boolean transparent) {
        if (xWinPageController != null) {
            xWinPageController.setImmersive(transparent);
        }
    }

    /** Keeps the id of the page object (e.g. the navigation template) bound to the web view. */
    public void bindExtraObject(IBridgeWebView webView, String id) {
        if (webView != null) {
            putString("extraObjectId", id);
        }
    }

    /** Closes the page's activity. */
    public void close() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

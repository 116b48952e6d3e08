package com.weltetia.common.marketing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.lib.ttt.frame.interfaces.IGetSetFragmentExtData;
import com.weltetia.common.framework.BabelBaseMFragment;
import com.weltetia.common.web.entity.WebEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the marketing (TTT) web pages: the page URL is kept in {@link #webEntity}, the web view
 * is made in {@link #initWeb()} and loaded in {@link #loadWeb()} (at once unless auto-loading was
 * turned off before onCreate), and the page keeps extra data by type.
 */
public abstract class MarketingBaseMFragment extends BabelBaseMFragment implements IGetSetFragmentExtData {

    protected WebEntity webEntity;
    protected Map<String, String> extMap;

    private boolean autoLoadWeb = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With false, the page is not loaded when its view is made; the subclass loads it later.
     */
    public void setAutoLoadWeb(boolean autoLoadWeb) {
        this.autoLoadWeb = autoLoadWeb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webEntity = new WebEntity();
        webEntity.url = getUrl();
        // The page is loaded by loadWeb, not by the parent's pending task.
        urlLoaded = true;
    }

    @Override
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateViews(inflater, savedInstanceState);
        if (autoLoadWeb) {
            loadWeb();
        }
        return view;
    }

    @Override
    protected void initJdWebView() {
        if (jdWebView == null) {
            initWeb();
        }
    }

    /**
     * Makes the web view of the page.
     */
    protected void initWeb() {
        super.initJdWebView();
    }

    /**
     * Loads the page URL of {@link #webEntity}.
     */
    public void loadWeb() {
        if (jdWebView != null && webEntity != null && !TextUtils.isEmpty(webEntity.url)) {
            jdWebView.loadUrl(webEntity.url);
        }
    }

    /**
     * Loads {@code url}, which becomes the page URL.
     */
    public void loadWeb(String url) {
        if (webEntity != null) {
            webEntity.url = url;
        }
        if (jdWebView != null) {
            jdWebView.loadUrl(url);
        }
    }

    /**
     * Changes the page URL without loading it.
     */
    public void resetWebUrl(String url) {
        if (webEntity != null) {
            webEntity.url = url;
        }
    }

    public void pullRefresh() {
        if (jdWebView != null) {
            jdWebView.reload();
        }
    }

    public void scrollWebContent(int x, int y) {
        if (jdWebView != null && jdWebView.getBridgeWebView() != null
                && jdWebView.getBridgeWebView().getView() != null) {
            jdWebView.getBridgeWebView().getView().scrollTo(x, y);
        }
    }

    /**
     * Runs {@code task} on the main thread after {@code delayMillis}, unless the page is
     * destroyed first.
     */
    public void post(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * @return whether the web view is released when the page is destroyed
     */
    protected boolean needDestroyWebViewOnDestroy() {
        return true;
    }

    public void clickNavigation(int position, int type, String action) {
    }

    @Override
    public String getExtData(String type) {
        return extMap == null ? null : extMap.get(type);
    }

    @Override
    public void setExtData(String type, String extData) {
        if (extMap == null) {
            extMap = new HashMap<>();
        }
        extMap.put(type, extData);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (!needDestroyWebViewOnDestroy()) {
            // The web view is kept alive for its next user; only this page lets go of it.
            jdWebView = null;
        }
        super.onDestroy();
    }
}

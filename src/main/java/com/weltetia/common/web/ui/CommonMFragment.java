package com.weltetia.common.web.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.cleanmvp.ui.BaseFragment;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;

/**
 * A fragment that shows one web page (an M page): its arguments are the page arguments ("url"
 * and the container options) of a {@link JDWebView}, which it makes in onCreateView and loads.
 */
public class CommonMFragment extends BaseFragment {

    protected JDWebView jdWebView;
    protected View rootView;
    protected boolean urlLoaded;
    private boolean topResumed = true;

    public JDWebView getJdWebView() {
        return jdWebView;
    }

    /**
     * @return the page URL of the arguments, or ""
     */
    public String getUrl() {
        return WebUtils.getUrl(getArguments());
    }

    /**
     * Loads the page URL into the web view if it was not loaded yet (a task posted until the
     * view exists).
     */
    public static void runPendingTask(CommonMFragment fragment) {
        if (fragment != null && fragment.jdWebView != null && !fragment.urlLoaded) {
            fragment.urlLoaded = true;
            fragment.jdWebView.loadUrl(fragment.getUrl());
        }
    }

    /**
     * Resumes the page after a delay, if the fragment is still shown on top.
     */
    public static void runDelayedTask(CommonMFragment fragment) {
        if (fragment != null && fragment.isAdded() && fragment.isResumed() && fragment.topResumed
                && fragment.jdWebView != null) {
            fragment.jdWebView.onResume();
        }
    }

    protected void initJdWebView() {
        if (jdWebView == null) {
            jdWebView = new JDWebView(requireContext(), getArguments());
        }
    }

    /**
     * Makes the page view: the web view, whose page starts loading.
     */
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        initJdWebView();
        if (jdWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) jdWebView.getParent()).removeView(jdWebView);
        }
        rootView = jdWebView;
        runPendingTask(this);
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return onCreateViews(inflater, savedInstanceState);
    }

    /**
     * Told by the hosting Activity when it gains or loses the top resumed position; the page is
     * resumed or paused with it.
     */
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        topResumed = isTopResumedActivity;
        if (jdWebView == null || !isResumed()) {
            return;
        }
        if (isTopResumedActivity) {
            jdWebView.pageController.onResume();
        } else {
            jdWebView.pageController.onPause();
        }
    }

    /**
     * @return a short description of the fragment's state, for monitor reports
     */
    protected String getMonitorExtraMsg() {
        return "added=" + isAdded() + ", webView=" + (jdWebView != null) + ", urlLoaded=" + urlLoaded;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jdWebView != null && topResumed) {
            jdWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jdWebView != null) {
            jdWebView.pageController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jdWebView != null) {
            jdWebView.pageController.onDestroy();
            jdWebView = null;
        }
        rootView = null;
    }
}

package com.weltetia.common.XView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.xview.XViewEntity;

import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * A web layer shown over a page: a {@link JDWebView} loading the entity's url inside the given
 * container, with an optional close button. It reports its progress to its {@link XViewCallBack}:
 * start, loading, ready, displayed, errors and the close.
 */
public class XView extends RelativeLayout implements IXView {

    /** Marks the views of this kind for hosts that look for them among their children. */
    public static final int FLAG = 0x58565700;

    /** Why the layer closed: 0 by the page, 1 by its auto-remove timer, 2 by the close button. */
    public int closeType = 0;
    public int closeWay = -1;

    public ViewGroup container;
    public XViewEntity entity;
    public XViewCallBack callBack;
    public JDWebView webView;
    public ImageView closeButton;
    public int closeButtonWidth = DPIUtil.dip2px(24.0f);
    public int closeButtonHeight = DPIUtil.dip2px(24.0f);
    public float closeButtonOffsetX;
    public float closeButtonOffsetY;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean displayed;
    private boolean closed;
    private boolean autoRemoveStopped;
    /** Where the layer scales about (see setPosition); negative ratios leave the default centre. */
    private View positionAnchor;
    private float positionX = -1f;
    private float positionY = -1f;
    private final Runnable autoRemove = new Runnable() {
        @Override
        public void run() {
            closeType = 1;
            closeXView();
        }
    };

    public XView(Activity activity) {
        super(activity);
        setTag(FLAG);
        webView = new JDWebView(activity, new Bundle());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.registerDelegate(new PageDelegate());
        closeButton = new ImageView(activity);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeType = 2;
                if (callBack != null) {
                    callBack.onCloseButtonClicked();
                }
                closeXView();
            }
        });
        addView(closeButton, new LayoutParams(closeButtonWidth, closeButtonHeight));
        setVisibility(View.INVISIBLE);
    }

    public void setCloseButtonVisible(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
            closeButton.setTranslationX(closeButtonOffsetX);
            closeButton.setTranslationY(closeButtonOffsetY);
        }
    }

    @Override
    public void setPosition(View anchor, float xRatio, float yRatio) {
        positionAnchor = anchor;
        positionX = xRatio;
        positionY = yRatio;
        applyPosition();
    }

    private void applyPosition() {
        if (positionAnchor != null) {
            // The anchor's centre, in this layer's coordinates (both measured in the window).
            int[] anchorAt = new int[2];
            int[] layerAt = new int[2];
            positionAnchor.getLocationInWindow(anchorAt);
            getLocationInWindow(layerAt);
            setPivotX(anchorAt[0] - layerAt[0] + positionAnchor.getWidth() / 2f);
            setPivotY(anchorAt[1] - layerAt[1] + positionAnchor.getHeight() / 2f);
        } else if (positionX >= 0 && positionY >= 0) {
            // E.g. 0.5 of a 1080 wide layer is 540.
            setPivotX(getWidth() * positionX);
            setPivotY(getHeight() * positionY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPosition();
    }

    @Override
    public void startXView() {
        start();
    }

    /** Puts the layer into its container and loads the entity's url. */
    public void start() {
        if (started || closed) {
            return;
        }
        started = true;
        if (callBack != null) {
            callBack.onStart();
        }
        String url = entity != null ? entity.url : null;
        if (container == null || TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onError(container == null ? 1 : 2);
            }
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callBack != null) {
            callBack.onXViewLoadingUrl(url);
        }
        webView.loadUrl(url);
    }

    /** Shows the layer (once the page has loaded, or at once when it is not waited for). */
    public void displayXView() {
        if (closed || displayed) {
            return;
        }
        displayed = true;
        setVisibility(View.VISIBLE);
        if (callBack != null) {
            callBack.onXViewDisplayed();
            callBack.onXViewVisibleChanged(true);
        }
        if (entity != null && entity.autoRemoveDelayTime > 0) {
            handler.postDelayed(autoRemove, entity.autoRemoveDelayTime);
        }
    }

    public void hideXViewDialogView(boolean notify) {
        setVisibility(View.INVISIBLE);
        if (notify && callBack != null) {
            callBack.onXViewVisibleChanged(false);
        }
    }

    /** Removes the layer from its container and reports the close once. */
    @Override
    public void closeXView() {
        if (closed) {
            return;
        }
        closed = true;
        closeWay = closeType;
        handler.removeCallbacks(autoRemove);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (callBack != null) {
            callBack.onXVivewClosed();
        }
    }

    /** The page's login could not be refreshed: the layer can't show it, so it closes. */
    public void handleWebLoginError() {
        closeType = 0;
        closeXView();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (autoRemoveStopped && displayed && !closed && entity != null && entity.autoRemoveDelayTime > 0) {
            handler.removeCallbacks(autoRemove);
            handler.postDelayed(autoRemove, entity.autoRemoveDelayTime);
        }
        autoRemoveStopped = false;
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(autoRemove);
        autoRemoveStopped = true;
    }

    /** Takes the layer away without reporting a close, and releases its page. */
    @Override
    public void destroyXView() {
        closed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDestroy();
    }

    public void onDestroy() {
        handler.removeCallbacks(autoRemove);
        if (webView != null) {
            webView.onDestory();
        }
    }

    /** Drops the references the layer holds, after {@link #onDestroy()}. */
    public void recycle() {
        removeAllViews();
        webView = null;
        container = null;
        callBack = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A layer that intercepts keeps the touches from the page below.
        boolean intercepted = entity == null || entity.isIntercepted;
        return intercepted || super.onTouchEvent(event);
    }

    private final class PageDelegate extends WebViewDelegate {
        @Override
        public void onPageFinished(IXWinView view, String url) {
            if (closed) {
                return;
            }
            if (callBack != null) {
                callBack.onXViewReady();
            }
            if (entity == null || entity.needAutoDisplay) {
                displayXView();
            }
        }

        /** Only a failure of the layer's page itself is a layer error, not one of its images or scripts. */
        @Override
        public void onReceivedError(IXWinView view, int errorCode, String description, IWebResReq request) {
            if (!closed && callBack != null && request != null && request.isForMainFrame()) {
                callBack.onError(errorCode);
            }
        }
    }
}

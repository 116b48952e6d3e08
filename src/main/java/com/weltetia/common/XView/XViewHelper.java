/*
 * Factory that creates an XView for an activity and attaches the container, entity and callback to
 * it. It hides the web view's top bar and pins the close button to the parent's top-right corner
 * with 10dp margins. It also zeroes the button's offsets, sets its close image, and sets its
 * visibility from the entity.
 */
package com.weltetia.common.XView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.xview.XViewEntity;

import com.weltetia.common.R;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * XView辅助类
 */

public final class XViewHelper {


    public static XView createXView(Activity activity, ViewGroup container, XViewEntity entity, XViewCallBack callBack) {
        XView xView = new XView(activity);
        xView.container = container;
        xView.entity = entity;
        xView.callBack = callBack;
        JDWebView webView = xView.webView;
        if (webView != null) {
            webView.setTopBarGone(true);
        }
        // 关闭按钮放在右上角
        if (xView.closeButton != null) {
            // The button size comes from the XView's own closeButtonWidth and closeButtonHeight
            // fields; only margins and alignment are set here.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(xView.closeButtonWidth, xView.closeButtonHeight);
            params.rightMargin = DPIUtil.dip2px(10.0f);
            params.topMargin = DPIUtil.dip2px(10.0f);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            xView.closeButtonOffsetX = 0.0f;
            xView.closeButtonOffsetY = 0.0f;
            xView.closeButton.setLayoutParams(params);
            xView.closeButton.setImageResource(R.drawable.xview_close);
        }
        // This reads back the entity just assigned from the parameter, so a null parameter skips
        // the visibility step.
        XViewEntity xViewEntity = xView.entity;
        if (xViewEntity != null) {
            // Close button is shown only when the entity asks for it. A null entity leaves
            // visibility unchanged.
            xView.setCloseButtonVisible(xViewEntity.needCloseButton ? View.VISIBLE : View.GONE);
        }

        return xView;
    }

    /**
     * Declares no members.
     */
    public interface XViewCreateCallback {

    }

}

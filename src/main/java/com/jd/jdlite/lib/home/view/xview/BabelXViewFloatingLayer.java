/*
 * Shows a floating layer over the whole host activity by attaching an XView to the window's decor
 * view, and ties that view to a fragment's lifecycle. The constructor registers the object as a
 * lifecycle observer and keeps the fragment's activity, so resume, stop and destroy events reach
 * whichever XView is current. The public showXView wraps the caller's report parameters in a
 * callback adapter. When the layer is displayed it sends an exposure event and marks its url; a
 * close click sends a close event; a request whose params carry needrefresh "1" asks the listener
 * to refresh. The callbacks read pageInfo and listener only when they fire, so events with those
 * unset are skipped.
 */
package com.jd.jdlite.lib.home.view.xview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.xview.HostParams;
import app.xview.XViewCallBackAdapter;
import app.xview.XViewEntity;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil;
import com.weltetia.common.XView.IXView;
import com.weltetia.common.XView.XViewHelper;

import report.InteractionModule;

/**
 * @desc: 悬浮楼层，展示在页面最上层
 */
public class BabelXViewFloatingLayer implements DefaultLifecycleObserver {
    /**
     * Taken from the fragment at construction; when it is null, showXView does nothing.
     */
    private Activity activity;
    /**
     * The single layer currently shown; each show destroys the previous one before replacing it.
     */
    private IXView mXView;
    private PageInfo pageInfo;
    private OnXViewRequestListener listener;

    public interface OnXViewRequestListener {
        void refresh();
    }

    /**
     * srv is sent with the close event, and jumpSrv plus jumpSrvData with the exposure event;
     * needScale places the layer at the computed vertical ratio.
     */
    public void showXView(XViewEntity entity, String srv, String jumpSrv, boolean needScale, String jumpSrvData) {
        showXView(entity, needScale, new XViewCallBackAdapter() {
            @Override
            public void onXViewRequest(HostParams hostParams) {
                super.onXViewRequest(hostParams);
                // Only a non-empty requestParams JSON whose needrefresh field is the string "1"
                // triggers a refresh; any other value or a missing field is ignored.
                if (hostParams != null && !TextUtils.isEmpty(hostParams.requestParams)) {
                    JDJSONObject jsonObject = JDJSON.parseObject(hostParams.requestParams);
                    if (jsonObject != null && "1".equals(jsonObject.optString("needrefresh"))) {
                        //浮层请求，执行刷新
                        if (listener != null) {
                            listener.refresh();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
            }

            @Override
            public void onXViewDisplayed() {
                super.onXViewDisplayed();
                // Without page info no exposure is reported and the url flag is not stored.
                if (pageInfo != null) {
                    //曝光
                    InteractionModule.sendEvent(activity, "Babel_FloatingXview", pageInfo.pageName, jumpSrv,
                            pageInfo.pageParam, pageInfo.page_id, jumpSrvData);
                    // Stores 1 under the entity's url key once the layer has been shown.
                    BabelSpUtil.putInt(entity.url, 1);
                }
            }

            @Override
            public void onCloseButtonClicked() {
                super.onCloseButtonClicked();
                if (pageInfo != null) {
                    InteractionModule.sendEvent(activity, "Babel_FloatingPicClose", pageInfo.pageName, srv,
                            pageInfo.pageParam, pageInfo.page_id, null);
                }
            }

            @Override
            public void onXVivewClosed() {
                super.onXVivewClosed();
            }
        });
    }

    /**
     * The early returns leave any earlier layer in place. Otherwise the earlier layer is destroyed
     * before the new one is created, so only one floating XView is active at a time.
     */
    private void showXView(XViewEntity entity, boolean needScale, XViewCallBackAdapter callBackAdapter) {
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        if (!(view instanceof ViewGroup)) {
            return;
        }
        destroyXView();
        mXView = (entity == null || view == null || activity == null) ? null : XViewHelper.createXView(activity, (ViewGroup) view, entity, callBackAdapter);
        if (mXView != null) {
            if (needScale) {
                int screenHeight = BabelDPIUtil.getAppHeight();
                float ratioScale = 0.75f;
                // A zero height keeps the default ratio of 0.75 and avoids dividing by zero.
                if (screenHeight != 0) {
                    int screenWidth = BabelDPIUtil.getAppWidth();
                    // Scales 42 units on a 750-wide design to the real width; 42 * screenWidth is
                    // integer math before the float division.
                    float marginBottom = 42 * screenWidth / 750f;
                    // Worked example: width 750 and height 1334 give a margin of 42, (1334 +
                    // 597.3) / 2 + 42 = 1007.7, and 1007.7 / 1334 ≈ 0.755.
                    float heightScale = ((screenHeight + 0.79646015f * screenWidth) / 2f + marginBottom) / screenHeight;
                    ratioScale = heightScale;
                }
                // A horizontal ratio of 0.5 centres the layer; the vertical ratio is the value
                // computed above.
                mXView.setPosition(null, 0.5f, ratioScale);
            }
            mXView.startXView();
        }
    }

    public BabelXViewFloatingLayer(Fragment fragment) {
        // Registering here makes the onResume, onStop and onDestroy overrides below follow the
        // fragment.
        fragment.getLifecycle().addObserver(this);
        this.activity = fragment.getActivity();
    }

    public void closeXView() {
        if (mXView != null) {
            // Stop is forwarded before the layer is closed.
            mXView.onStop();
        }
        if (mXView != null) {
            mXView.closeXView();
        }
    }

    public void destroyXView() {
        if (mXView != null) {
            mXView.destroyXView();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Destroys the layer together with the fragment's lifecycle.
        if (mXView != null) {
            mXView.destroyXView();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (mXView != null) {
            mXView.onResume();
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (mXView != null) {
            mXView.onStop();
        }
    }

    public void setOnXViewRequestListener(OnXViewRequestListener listener) {
        this.listener = listener;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}

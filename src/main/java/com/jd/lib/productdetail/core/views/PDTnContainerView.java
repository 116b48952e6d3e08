/*
 * Hosts one taro-native card inside this FrameLayout for the product detail page. onCreateView
 * configures and creates the card container from a template id, file URL and md5. bindData then
 * parses the JSON and loads it into that container, while bindView moves the container's root view
 * in as the only child. The bridge processor and event listener are read when those calls run, so
 * set them first. The listener hears of creation failure and of load success or failure, and
 * refresh calls re-render the existing container.
 */
package com.jd.lib.productdetail.core.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.k;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.utils.PDPadUtils;
import com.jd.lib.productdetail.core.utils.PdScreenUtils;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainer;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TNMutableConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.common.utils.ABTestUtils;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.adapt.ScreenAdapter;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * taro-native root view
 */
public class PDTnContainerView extends FrameLayout {
    /**
     * Card created by onCreateView. It stays null if creation failed or never ran, which makes
     * later bind and refresh calls do nothing.
     */
    private ITNCardContainer cardContainer;
    /**
     * Registered under "pdCommonEvent" only if set before onCreateView.
     */
    private IBridgeProcessor mBridgeProcessor;
    private ITnEventListenerWrapper mEventListener;
    /**
     * Gates every access to cardContainer through getCardContainer, bindData and bindView.
     */
    private boolean isNewContainer = true;

    public static final String PD_KEY = "pd";

    public PDTnContainerView(@NonNull Context context) {
        super(context);
    }

    public PDTnContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PDTnContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onCreateView， 创建ITNContainer，（新容器时）
     */
    public void onCreateView(ComponentActivity host, TNPageContainer tnPageContainer, String templateId, String fileUrl, String md5){
        // Any missing argument aborts silently with no listener callback, leaving any previous
        // container in place.
        if (host == null || TextUtils.isEmpty(templateId) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(md5)) {
            return;
        }
        isNewContainer = true;

        // The host goes to the builder through a WeakReference rather than as a direct reference.
        TNContainerConfig.Builder containerBuilder =
                TNContainerConfig.Companion.createBuilderV2(PD_KEY, this, new WeakReference(host));

        TNLoadInfo loadInfo = TNLoadInfo.Companion.create()
                .fileMd5(md5)
                .fileUrl(fileUrl)
                .templateId(templateId);

        containerBuilder.lifecycleOwner(host)
                .loadInfo(loadInfo)
                .dataOperator(new ITNDataOperator() {
                    @Override
                    public void dataChange(@NonNull JSONArray jsonArray) {
                        // 数据变化回调
                    }
                })
                .useDataWrapperMode(true)
                .containerWidth(PdScreenUtils.getFloorWidth(host));

        boolean switchEnable = k.e("JDProductdetail", "isSupportFangDa", "enable", "true", "true");
        // On the adaptive path, both the view and the font scale come from PDPadUtils. Otherwise
        // the view scale comes from ScreenAdapter for the host and the font scale still comes from
        // PDPadUtils.
        if (PDPadUtils.isAdaptiveScale()) {
            containerBuilder
                    .enableScaleAdapt(true)
                    .enableFontScaleAdapt(true)
                    .scaleFactor(PDPadUtils.getScaleFactor())
                    .fontScaleFactor(PDPadUtils.getScaleFactor());

            if (Log.D) {
                Log.d("PDTnContainerView","TN缩放系数：" + PDPadUtils.getScaleFactor());
            }
        } else {
            // 缩放适配仅在开关与大屏兼容实验同时开启时生效
            containerBuilder
                    .enableScaleAdapt(switchEnable && ABTestUtils.useLargeScreenCompat())
                    .enableFontScaleAdapt(switchEnable && ABTestUtils.useLargeScreenCompat())
                    .scaleFactor(ScreenAdapter.getScaleFactor(host))
                    .fontScaleFactor(PDPadUtils.getScaleFactor());
        }

        if (mBridgeProcessor != null) {
            containerBuilder.bridgeProcessor("pdCommonEvent", mBridgeProcessor);
        }

        // A null result is reported through onCreateContainerFail. cardContainer stays null, so
        // the bind calls that follow return early.
        cardContainer = tnPageContainer.createCardContainer(containerBuilder.build());
        if (cardContainer == null) {
            if (mEventListener != null) {
                mEventListener.onCreateContainerFail();
            }
        }
    }

    /**
     * bindData, 绑定数据，执行 ITNCardContainer 的 loadData
     * @param data
     * @param extra
     */
    public void bindData(JDJSONObject data, JDJSONObject extra) {
        // Null objects become null strings, which the string overload treats as empty and ignores.
        String dataStr = data!=null ? data.toString(): null;
        String extraStr = extra!=null ? extra.toString(): null;
        this.bindData(dataStr, extraStr);
    }


    /**
     * bindData, 绑定数据，执行 ITNCardContainer 的 loadData
     * @param data
     * @param extra
     */
    public void bindData(String data, String extra) {
        // Empty data or no container returns without invoking the listener, so callers get neither
        // success nor failure.
        if (TextUtils.isEmpty(data) || getCardContainer() == null) {
            return;
        }

        try {
            // Data must be a JSON object. A parse failure is reported and nothing is loaded.
            JSONObject jsonData = new JSONObject(data);

            // 仅校验 extra 的格式
            if (!TextUtils.isEmpty(extra)){
                // Extra is parsed only as a check, and its content is never passed on. An invalid
                // extra string still throws here, so valid data is then not loaded either.
                new JSONObject(extra);
            }

            // Results of the asynchronous load reach the listener that is current when the
            // callback fires.
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onSuccess() {
                    // TN加载成功
                    if (mEventListener != null) {
                        mEventListener.onLoadSuccess();
                    }
                }

                @Override
                public void onFail(@NonNull ErrorInfo errorInfo) {
                    // TN加载失败
                    if (mEventListener != null) {
                        mEventListener.onLoadFail(tnError2Exception(errorInfo));
                    }
                }
            };

            if (isNewContainer) {
                // The parsed data is wrapped to match the container's useDataWrapperMode(true)
                // setting.
                TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(jsonData);

                // 加载数据
                cardContainer.loadData(dataWrapper, loadCallback);
            }

        } catch (JSONException e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }

    }

    /**
     * 将 TN 加载错误转换为 Exception
     * @param errorInfo
     */
    public static Exception tnError2Exception(@Nullable LoadCallback.ErrorInfo errorInfo) {
        // For example, msg "timeout" with code 3 gives "timeout,[code]:3". An empty msg with code
        // 3 gives "TN load exception,[code]:3".
        String errMessage = "TN load exception";
        if (errorInfo == null) {
            // A null error still yields an exception, with only the default message and no code.
            return new Exception(errMessage);
        }

        if (!TextUtils.isEmpty(errorInfo.getMsg())) {
            errMessage = errorInfo.getMsg();
        }
        errMessage += ",[code]:" + errorInfo.getCode();
        return new Exception(errMessage);
    }

    /**
     * 绑定 ITNCardContainer 的 rootView
     */
    public void bindView(){
        // Call this after onCreateView has succeeded. Without a container it does nothing.
        if (isNewContainer && cardContainer != null) {
            View tnView = cardContainer.getRootView();
            if (tnView != null) {
                try {
                    // A View can have only one parent, so the root is detached from any earlier
                    // host first. Otherwise addView would throw.
                    if (tnView.getParent() != null) {
                        ((ViewGroup) tnView.getParent()).removeView(tnView);
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
                // Clears any earlier card view so that this frame only ever shows the current
                // root.
                removeAllViews();
                addView(tnView);
            }
        }
    }

    /**
     * Returns null whenever isNewContainer is false, even if a container exists.
     */
    public ITNCardContainer getCardContainer() {
        if(isNewContainer){
            return cardContainer;
        }
        return null;
    }

    public void refresh() {
        if (getCardContainer() != null) {
            getCardContainer().refresh();
        }
    }

    /**
     * 横竖屏切换时的 refresh()
     */
    public void refreshConfigChange(){
        // Without adaptive scaling, the container is refreshed with its creation-time config
        // unchanged.
        if (getCardContainer() != null) {
            if (PDPadUtils.isAdaptiveScale()) {
                TNMutableConfig mutableConfig = new TNMutableConfig.Builder()
                        .enableScaleAdapt(true) //开启缩放适配
                        .enableFontScaleAdapt(true) //开启文字缩放适配
                        .scaleFactor(PDPadUtils.getScaleFactor()) //缩放系数
                        .fontScaleFactor(PDPadUtils.getScaleFactor()) //文字缩放系数
                        .build();

                // Pushes the recomputed scale factors to the live container before refresh, so the
                // re-render uses the new values.
                getCardContainer().setMutableConfig(mutableConfig);

                if (Log.D) {
                    Log.d("PDTnContainerView","更新 TN缩放系数：" + PDPadUtils.getScaleFactor());
                }
            }

            getCardContainer().refresh();
        }
    }

    public void setBridgeProcessor(IBridgeProcessor processor) {
        this.mBridgeProcessor = processor;
    }

    public void setEventListener(ITnEventListenerWrapper eventListener){
        this.mEventListener = eventListener;
    }

    /**
     * Callbacks for container creation failure and for data load outcome.
     */
    public interface ITnEventListenerWrapper {
        void onLoadSuccess();

        void onLoadFail(Exception exception);

        void onCreateContainerFail();
    }


}

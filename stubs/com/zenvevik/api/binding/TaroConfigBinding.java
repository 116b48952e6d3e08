// Stand-in for the Taro engine's configuration binding (engine not rebuilt): the switches and values the host's
// remote config gives the engine.
package com.zenvevik.api.binding;

import java.util.List;

public interface TaroConfigBinding {
    boolean checkSurfaceView();

    boolean enableAniStyleInitialReset();

    boolean fixLoadAfterDestroy();

    boolean crashFixJsiFunctionDestroy();

    boolean scrollUseContentViewInterface();

    boolean fixTextAttachment();

    boolean fixUnableToFindViewState();

    boolean forceUseNewBigScreenVersion();

    boolean crashFixCustomEventCache();

    boolean enableCursorColor();

    boolean scrollOnDetachedStopEnable();

    boolean optimisedView();

    boolean enableJSThreadConstraintLayoutNew();

    boolean enableLoadSuccess();

    boolean fixScrollViewStateUpdate();

    List<String> enableBackgroundThreadPreAllocateList();

    boolean recycleComponents();

    boolean fixCSSDrawableException();

    boolean concurrentCreateView();

    long keyboardUtilsDelay();

    boolean fixSafeArea();

    boolean keyboardUtilsCompat();

    boolean useOriginLayout();

    boolean enhanceDRAReport();

    boolean fixKeyboardUtils2();

    boolean accessibilityCollapsableEnabled();

    boolean bugFixWordBreak();

    boolean blankScreenDetector();

    boolean crashFixNodeMap();

    boolean fixStateUpdates();

    boolean enableGetJavaStackTrace();

    double notchArea();

    boolean scrollRoundToIntEnable();

    boolean accessibilityHoverFocus();

    int getSpanCacheNum();

    int getMaxViewCacheNum();

    boolean removeZIndexMapEnable();

    boolean fixRetryAbleMounting();

    boolean enableAndroidPCursorColor();

    List<String> recycleComponentsBlackList();

    boolean bugFixTextInline();

    boolean enableMeasureLine();

    String getConfig(String key);
}

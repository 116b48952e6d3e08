/*
 * Answers the runtime's configuration binding with remote-config lookups under one namespace and
 * section. Boolean switches go through ConfigSwitch.isEnabled with a key and two strings. Numeric
 * settings parse the config text and return a built-in value when parsing fails, and list settings
 * either split comma text or parse a JSON array. Each call reads config afresh, with no caching in
 * this class.
 */
package app.taro2;

import android.os.Build;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.zenvevik.api.binding.TaroConfigBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import config.ConfigSwitch;

public final class TaroConfigImpl implements TaroConfigBinding {
    @Override
    public final boolean checkSurfaceView() {
        // Every switch except optimisedView passes "1" as the last string; the string before it
        // varies from switch to switch.
        return ConfigSwitch.isEnabled("taro", "config", "checkSurfaceView", "0", "1");
    }

    @Override
    public final boolean enableAniStyleInitialReset() {
        return ConfigSwitch.isEnabled("taro", "config", "enableAniStyleInitialReset", "1", "1");
    }

    @Override
    public final boolean fixLoadAfterDestroy() {
        return ConfigSwitch.isEnabled("taro", "config", "fixLoadAfterDestroy", "1", "1");
    }

    @Override
    public final boolean crashFixJsiFunctionDestroy() {
        return ConfigSwitch.isEnabled("taro", "config", "crashFixJsiFunctionDestroy", "0", "1");
    }

    @Override
    public final boolean scrollUseContentViewInterface() {
        return ConfigSwitch.isEnabled("taro", "config", "scrollUseContentViewInterface", "0", "1");
    }

    @Override
    public final boolean fixTextAttachment() {
        return ConfigSwitch.isEnabled("taro", "config", "fixTextAttachment", "1", "1");
    }

    @Override
    public final boolean fixUnableToFindViewState() {
        // Several keys differ from their method names: fixFindViewState here, and also
        // scrollOnDetachedStop, recycleComps, concurrentView, scrollRoundToInt, removeZIndexMap
        // and recycleBlacklist. Config entries must use these keys.
        return ConfigSwitch.isEnabled("taro", "config", "fixFindViewState", "1", "1");
    }

    @Override
    public final boolean forceUseNewBigScreenVersion() {
        return ConfigSwitch.isEnabled("taro", "config", "forceUseNewBigScreenVersion", "0", "1");
    }

    @Override
    public final boolean crashFixCustomEventCache() {
        return ConfigSwitch.isEnabled("taro", "config", "crashFixCustomEventCache", "0", "1");
    }

    @Override
    public final boolean enableCursorColor() {
        return ConfigSwitch.isEnabled("taro", "config", "enableCursorColor", "1", "1");
    }

    @Override
    public final boolean scrollOnDetachedStopEnable() {
        return ConfigSwitch.isEnabled("taro", "config", "scrollOnDetachedStop", "1", "1");
    }

    @Override
    public final boolean optimisedView() {
        // This is the only switch here whose last string is "0" instead of "1".
        return ConfigSwitch.isEnabled("taro", "config", "optimisedView", "1", "0");
    }

    @Override
    public final boolean enableJSThreadConstraintLayoutNew() {
        return ConfigSwitch.isEnabled("taro", "config", "enableJSThreadConstraintLayoutNew", "0", "1");
    }

    @Override
    public final boolean enableLoadSuccess() {
        return ConfigSwitch.isEnabled("taro", "config", "enableLoadSuccess", "1", "1");
    }

    @Override
    public final boolean fixScrollViewStateUpdate() {
        return ConfigSwitch.isEnabled("taro", "config", "fixScrollViewStateUpdate", "0", "1");
    }

    @Override
    public final List<String> enableBackgroundThreadPreAllocateList() {
        // A new list is built on every call, so a caller can change the result without affecting
        // later calls.
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // The comma text is split without trimming. If the lookup or the split throws, the six
            // built-in component names are restored, the same names as in the default string.
            arrayList.addAll(Arrays.asList(JDMobileConfig.getInstance().getConfig("taro", "config", "enableBackgroundThreadPreAllocateList", "Image,View,Paragraph,Text,Input,DebuggingOverlay").split(",")));
        } catch (Exception e) {
            arrayList.clear();
            arrayList.addAll(Arrays.asList("Image", "View", "Paragraph", "Text", "Input", "DebuggingOverlay"));
        }
        return arrayList;
    }

    @Override
    public final boolean recycleComponents() {
        return ConfigSwitch.isEnabled("taro", "config", "recycleComps", "1", "1");
    }

    @Override
    public final boolean fixCSSDrawableException() {
        return ConfigSwitch.isEnabled("taro", "config", "fixCSSDrawableException", "1", "1");
    }

    @Override
    public final boolean concurrentCreateView() {
        return ConfigSwitch.isEnabled("taro", "config", "concurrentView", "1", "1");
    }

    @Override
    public final long keyboardUtilsDelay() {
        try {
            // -1 is both the string passed as the default and the parse fallback, so malformed
            // text also yields -1.
            return Long.parseLong(JDMobileConfig.getInstance().getConfig("taro", "config", "keyboardUtilsDelay", "-1"));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public final boolean fixSafeArea() {
        return ConfigSwitch.isEnabled("taro", "config", "fixSafeArea", "0", "1");
    }

    @Override
    public final boolean keyboardUtilsCompat() {
        return ConfigSwitch.isEnabled("taro", "config", "keyboardUtilsCompat", "0", "1");
    }

    @Override
    public final boolean useOriginLayout() {
        // The string before the last depends on the OS level, for example "1" on API 22 and "0" on
        // API 23.
        return ConfigSwitch.isEnabled("taro", "config", "useOriginLayout", Build.VERSION.SDK_INT < 23 ? "1" : "0", "1");
    }

    @Override
    public final boolean enhanceDRAReport() {
        return ConfigSwitch.isEnabled("taro", "config", "enhanceDRAReport", "1", "1");
    }

    @Override
    public final boolean fixKeyboardUtils2() {
        return ConfigSwitch.isEnabled("taro", "config", "fixKeyboardUtils2", "1", "1");
    }

    @Override
    public final boolean accessibilityCollapsableEnabled() {
        return ConfigSwitch.isEnabled("taro", "config", "accessibilityCollapsableEnabled", "0", "1");
    }

    @Override
    public final boolean bugFixWordBreak() {
        return ConfigSwitch.isEnabled("taro", "config", "bugFixWordBreak", "0", "1");
    }

    @Override
    public final boolean blankScreenDetector() {
        return ConfigSwitch.isEnabled("taro", "config", "blankScreenDetector", "0", "1");
    }

    @Override
    public final boolean crashFixNodeMap() {
        return ConfigSwitch.isEnabled("taro", "config", "crashFixNodeMap", "0", "1");
    }

    @Override
    public final boolean fixStateUpdates() {
        return ConfigSwitch.isEnabled("taro", "config", "fixStateUpdates", "1", "1");
    }

    @Override
    public final boolean enableGetJavaStackTrace() {
        return ConfigSwitch.isEnabled("taro", "config", "enableGetJavaStackTrace", "0", "1");
    }

    @Override
    public final double notchArea() {
        try {
            // The value is parsed as a double, so "0.3" gives 0.3, while "30%" fails to parse and
            // falls back to 0.2.
            return Double.parseDouble(JDMobileConfig.getInstance().getConfig("taro", "config", "notchArea", "0.2"));
        } catch (Exception e) {
            return 0.2d;
        }
    }

    @Override
    public final boolean scrollRoundToIntEnable() {
        return ConfigSwitch.isEnabled("taro", "config", "scrollRoundToInt", "1", "1");
    }

    @Override
    public final boolean accessibilityHoverFocus() {
        return ConfigSwitch.isEnabled("taro", "config", "accessibilityHoverFocus", "0", "1");
    }

    @Override
    public final int getSpanCacheNum() {
        try {
            // The value is parsed as an int, with 1024 as both the default and the fallback; zero
            // or negative text is returned as parsed, not rejected.
            return Integer.parseInt(JDMobileConfig.getInstance().getConfig("taro", "config", "spanCacheNum", "1024"));
        } catch (Exception e) {
            return 1024;
        }
    }

    @Override
    public final int getMaxViewCacheNum() {
        try {
            // Uses the same int pattern, with 100 as both the default and the fallback.
            return Integer.parseInt(JDMobileConfig.getInstance().getConfig("taro", "config", "maxViewCacheNum", "100"));
        } catch (Exception e) {
            return 100;
        }
    }

    @Override
    public final boolean removeZIndexMapEnable() {
        return ConfigSwitch.isEnabled("taro", "config", "removeZIndexMap", "0", "1");
    }

    @Override
    public final boolean fixRetryAbleMounting() {
        return ConfigSwitch.isEnabled("taro", "config", "fixRetryAbleMounting", "1", "1");
    }

    @Override
    public final boolean enableAndroidPCursorColor() {
        return ConfigSwitch.isEnabled("taro", "config", "enableAndroidPCursorColor", "0", "1");
    }

    @Override
    public final List<String> recycleComponentsBlackList() {
        // Expects a JSON array of strings, and the default "[]" gives an empty list. Unlike the
        // comma lists, there are no built-in fallback entries.
        String config = JDMobileConfig.getInstance().getConfig("taro", "config", "recycleBlacklist", "[]");
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // A JSONException at any point is swallowed, and the method returns the entries
            // collected so far, or an empty list when the text is not an array at all.
            JSONArray jsonArray = new JSONArray(config);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    @Override
    public final boolean bugFixTextInline() {
        return ConfigSwitch.isEnabled("taro", "config", "bugFixTextInline", "0", "1");
    }

    @Override
    public final boolean enableMeasureLine() {
        return ConfigSwitch.isEnabled("taro", "config", "enableMeasureLine", "0", "1");
    }

    @Override
    public final String getConfig(String str) {
        // Generic lookup for any key in the same section, with an empty string passed as the
        // default.
        return JDMobileConfig.getInstance().getConfig("taro", "config", str, "");
    }
}

package com.weltetia.common.unification.navigationbar;

import android.content.Context;

import com.weltetia.common.DpiUtil;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** State of the bottom navigation bar: its tabs, the selected one, style flags and saved tab configs. */
public class NavigationBase {
    /** The bar uses the new style. */
    public static boolean isNewStyle;
    /** The bar shows the default (not remotely configured) tabs. */
    public static boolean navigationIsDafault = true;
    /** The elder (large text) mode uses its new style. */
    public static boolean isElderNewStyle;

    private static final int TAB_HEIGHT_DP = 50;
    private static final int ELDER_TAB_HEIGHT_DP = 65;
    private static final NavigationBase INSTANCE = new NavigationBase();

    public List<NavigationButton> buttons = new ArrayList<>();
    public int mCurrentIndex;
    public boolean isUseDefaultBg;
    public boolean isShowedEffectedText;
    public boolean isShowedEffectedSku;
    public String navigationCurrentMode;

    private final Map<Integer, NavigationConfig> configs = new ConcurrentHashMap<>();

    public static NavigationBase getInstance() {
        return INSTANCE;
    }

    /** Keeps config as the saved state of its tab. */
    public void setOrUpdateNavigationConfig(NavigationConfig config) {
        if (config != null) {
            configs.put(config.navigationId, config);
        }
    }

    /** The function id saved for the tab navigationId, "" when unknown. */
    public String getFunctionIdByNavigationId(int navigationId) {
        NavigationConfig config = configs.get(navigationId);
        if (config != null && config.functionId != null) {
            return config.functionId;
        }
        for (NavigationButton button : buttons) {
            if (button != null && button.getNavigationId() == navigationId && button.getNavigationInfo() != null) {
                return button.getNavigationInfo().functionId;
            }
        }
        return "";
    }

    /** Height of the bar in px: 50dp, or 65dp in elder mode (mode 4 asks for the standard bar). */
    public int getNavigationTabHeight(Context context, int mode) {
        return DpiUtil.dip2px(context, isElderNewStyle && mode != 4 ? ELDER_TAB_HEIGHT_DP : TAB_HEIGHT_DP);
    }
}

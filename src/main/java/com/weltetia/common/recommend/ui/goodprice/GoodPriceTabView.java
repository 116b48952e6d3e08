/*
 * setRecommendTab sets the title and then recolours. setTabSelect stores the selection and
 * recolours on every call, even when nothing changed. refresh is the only place colour and
 * typeface are chosen: it picks the tab's dark or light colour string for the current state, and
 * parse falls back to a fixed default when that string is missing or unreadable.
 */
package com.weltetia.common.recommend.ui.goodprice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.ui.TabItemViewInterface;

/**
 * A text tab of the recommend tab row: the tab's title in the tab's own colours (the dark ones in
 * dark mode), bold while selected.
 */
public class GoodPriceTabView extends TextView implements TabItemViewInterface {
    private static final int DEFAULT_COLOR = Color.parseColor("#505259");
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#FF0F23");
    private static final int DEFAULT_DARK_COLOR = Color.parseColor("#999999");

    private final int fromType;
    private RecommendTab recommendTab;
    private RecommendConfig recommendConfig;
    private boolean selected;

    public GoodPriceTabView(Context context, int fromType) {
        super(context);
        this.fromType = fromType;
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(15);
    }

    /** Width and height of the tab's layout params (px, or WRAP_CONTENT/MATCH_PARENT). */
    public void setWH(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setRecommendTab(RecommendTab recommendTab, RecommendConfig recommendConfig) {
        this.recommendTab = recommendTab;
        this.recommendConfig = recommendConfig;
        // A null tab shows empty text, and refresh then uses only the default colours.
        setText(recommendTab == null ? "" : recommendTab.title);
        refresh();
    }

    @Override
    public void setTabSelect(boolean select) {
        selected = select;
        refresh();
    }

    private void refresh() {
        boolean dark = recommendConfig != null && recommendConfig.isDarkEnable();
        int color;
        if (selected) {
            // The selected fallback is the same in dark and light mode. For example, if
            // darkSelectedTextColor is empty in dark mode, the tab shows DEFAULT_SELECTED_COLOR.
            color = parse(recommendTab == null ? null : dark ? recommendTab.darkSelectedTextColor : recommendTab.selectedTextColor, DEFAULT_SELECTED_COLOR);
        } else {
            // Only the unselected fallback changes with dark mode: DEFAULT_DARK_COLOR when dark,
            // DEFAULT_COLOR otherwise.
            color = parse(recommendTab == null ? null : dark ? recommendTab.darkTextColor : recommendTab.textColor, dark ? DEFAULT_DARK_COLOR : DEFAULT_COLOR);
        }
        setTextColor(color);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Null or empty input returns fallback without parsing. A malformed string such as "#FFF"
     * makes Color.parseColor throw IllegalArgumentException, which is caught, so fallback is
     * returned too.
     */
    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}

package com.weltetia.common.recommend.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the recommend feed with the title colours all of them share; a tab added later
 * takes the shared colours through setRecommendTabColor/setRecommendTabDarkColor.
 */
public class RecommendHomeTabs {
    public List<RecommendTab> recommendTabList = new ArrayList<>();
    public String textColor;
    public String selectedTextColor;
    public String darkTextColor;
    public String darkSelectedTextColor;

    public void setRecommendTabColor(RecommendTab tab) {
        if (tab == null) {
            return;
        }
        tab.textColor = textColor;
        tab.selectedTextColor = selectedTextColor;
    }

    public void setRecommendTabDarkColor(RecommendTab tab) {
        if (tab == null) {
            return;
        }
        tab.darkTextColor = darkTextColor;
        tab.darkSelectedTextColor = darkSelectedTextColor;
    }
}

package com.jd.lib.ttt.elbetix.view.tab;

import com.jd.lib.ttt.elbetix.model.TopConfigEntity;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * What the tab adapters of one top tab bar share: its config, its first and selected positions,
 * its fold state, the fixed-tab widths and the page ids its reports carry.
 */
public class TabParams {

    public final TopConfigEntity tabConfig;

    /** Whether the tabs share the bar width evenly. */
    public boolean avgTab;

    public final int firstPosition;

    public final String pageId;

    public final String pageName;

    public final String pageParam;

    /** The selected tab; moves as the user picks tabs. */
    public int tabSelected;

    /** Whether the bar is folded. */
    public boolean fold;

    /** Whether leading tabs may stay fixed while the others scroll, and their widths (dp). */
    public boolean supportFixeTabLocal;

    public float fixedWidthExpand;

    public float fixedWidthFold;

    public TabParams(TopConfigEntity tabConfig, boolean avgTab, int firstPosition, String pageId, String pageName,
            String pageParam, int tabSelected) {
        this.tabConfig = tabConfig;
        this.avgTab = avgTab;
        this.firstPosition = firstPosition;
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageParam = pageParam;
        this.tabSelected = tabSelected;
    }

    public boolean isFold() {
        return fold;
    }

    /**
     * The fixed-tab settings of this tab bar. Neither the tab config nor the tabs say how many
     * tabs are fixed, so none is: fixedNum is 0 and the list scrolls as a whole.
     */
    public FixedParams initFixedParams(List<?> tabList, Function1<Float, Integer> converter) {
        return new FixedParams(0, supportFixeTabLocal, fixedWidthExpand, fixedWidthFold, converter);
    }
}

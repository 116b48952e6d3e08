package com.jd.lib.ttt.elbetix.view.tab;

import kotlin.jvm.functions.Function1;

/**
 * How many leading tabs are fixed and the space kept after them, expanded and folded, in px
 * (converted from design units, again on each configuration change).
 */
public class FixedParams {
    public final int fixedNum;
    public final boolean supportFixedTab;
    private final float fixedWidthExpandDesign;
    private final float fixedWidthFoldDesign;
    public int fixedWidthExpand;
    public int fixedWidthFold;

    public FixedParams(int fixedNum, boolean supportFixedTab, float fixedWidthExpand, float fixedWidthFold,
                       Function1<Float, Integer> converter) {
        this.fixedNum = fixedNum;
        this.supportFixedTab = supportFixedTab;
        this.fixedWidthExpandDesign = fixedWidthExpand;
        this.fixedWidthFoldDesign = fixedWidthFold;
        onConfigurationChanged(converter);
    }

    public void onConfigurationChanged(Function1<Float, Integer> converter) {
        fixedWidthExpand = converter.invoke(fixedWidthExpandDesign);
        fixedWidthFold = converter.invoke(fixedWidthFoldDesign);
    }

    /** The space after the fixed tabs for the given fold state. */
    public int getFixedWidth(boolean fold) {
        return fold ? fixedWidthFold : fixedWidthExpand;
    }
}

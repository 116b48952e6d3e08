/*
 * Decides where a list of floors is cut off for folding, from the server strings showNum and
 * showAll. getFoldIndex parses showNum into showNumIndex and returns the cut position.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import android.text.TextUtils;

import app.cashier.StringUtil2;

import java.util.List;

/**
 * 折叠楼层实体类
 */
public class FoldFloorMap {
    public String foldText;
    public String showText;
    public List<String> iconList;
    /**
     * 需要展示折叠楼层的数量，0,展示全部
     */
    public String showNum;
    public String showAll;
    /**
     * Stays -1 until getFoldIndex parses showNum.
     */
    public int showNumIndex = -1;

    private void parseNumToIndex(){
        showNumIndex = StringUtil2.parseIntSafe(showNum);
    }

    /**
     * Reads the last parsed value, so calling this before getFoldIndex sees -1 and returns false.
     */
    public boolean canFold(int size) {
        return !TextUtils.equals("1", showAll) && showNumIndex > 0 && showNumIndex < size;
    }

    /**
     * With showNum "3", a size of 5 gives 3. A size of 3 gives 3 because the list is not longer
     * than the limit, and showAll "1" gives the full size.
     */
    public int getFoldIndex(int size) {
        parseNumToIndex();
        return canFold(size) ? showNumIndex : size;
    }
}

/*
 * Holds a page's top tab list and resolves tabs by index, tab id or url for skin, channel,
 * light-mode and first-selection lookups. setTabList installs topTabList as the inherited
 * naviItemList and stamps each item's position with its index. The skin lookups fall back to the
 * item at getTopTabIndex when the item at the requested index has no picture. getFirstCheckItem
 * tries a tab-id match first and uses url and activity-id matching only when that fails.
 */
package com.jd.lib.ttt.elbetix.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.layout.LayoutUtilsKt;
import app.layout.NaviItemMatcher;

import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.elbetix.model.interfaces.ITttFirstCheck;
import com.jd.lib.ttt.elbetix.model.interfaces.ITttSkin;
import com.weltetia.app.mall.bundle.babeltools.BabelHybridUrlUtils;

import java.util.List;

public class TTTElbeTixEntity extends ElbeTixEntity implements ITttSkin, ITttFirstCheck {
    public String mainUrl;
    public String moduleId;
    public int partUseTabHeadConfig;
    public TopConfigEntity tabConfig;
    public String targetTabIndex;
    public List<ElbeTixItem> topTabList;
    public int useTabHeadConfig;
    public String uuid;

    @Override
    public boolean canReUseFragment(@NonNull NaviItem naviItem) {
        // Returns true for every item, so no NaviItem forces a new fragment here.
        return true;
    }

    public NaviItem findNaviItemByTabId(NaviItem item) {
        int size;
        try {
            List<NaviItem> elbeTixItemList = getElbeTixItemList();
            int index = 0;
            if (elbeTixItemList != null) {
                size = getElbeTixItemList().size();
            } else {
                size = 0;
            }
            // An item without a tabId never matches, so getFirstCheckItem goes on to the url
            // search.
            if (!TextUtils.isEmpty(item.tabId)) {
                while (index < size) {
                    NaviItem candidate = getElbeTixItemList().get(index);
                    if (TextUtils.equals(item.tabId, candidate.tabId)) {
                        return candidate;
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public NaviItem findNaviItemByUrl(NaviItem item) {
        int size;
        try {
            List<ElbeTixItem> list = this.topTabList;
            int index = 0;
            if (list != null) {
                size = list.size();
            } else {
                size = 0;
            }
            // Unlike the tab-id search, this one walks topTabList directly and matches each
            // candidate on its query-stripped url and activity id. Exceptions are printed and give
            // null.
            String excludeQuery = !TextUtils.isEmpty(item.getUrl()) ? BabelHybridUrlUtils.excludeQuery(item.getUrl()) : "";
            String activityId = item.getActivityId();
            NaviItemMatcher naviItemMatcher = NaviItemMatcher.INSTANCE;
            while (index < size) {
                NaviItem candidate = this.topTabList.get(index);
                if (naviItemMatcher.isTargetItem(candidate, excludeQuery, activityId)) {
                    return candidate;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getChannelId(int index) {
        NaviItem navigationEntity = getNavigationEntity(index);
        if (navigationEntity instanceof ElbeTixItem) {
            return ((ElbeTixItem) navigationEntity).getChannelId();
        }
        return null;
    }

    @Override
    public NaviItem getFirstCheckItem(@Nullable NaviItem item) {
        // A null item gives null without any search.
        if (item == null) {
            return null;
        }
        NaviItem itemByTabId = findNaviItemByTabId(item);
        if (itemByTabId != null) {
            return itemByTabId;
        }
        return findNaviItemByUrl(item);
    }

    /**
     * Returns the item at index when it has a home skin picture, otherwise the item at
     * getTopTabIndex when that one has a picture, and otherwise null. Entries that are not
     * ElbeTixItem are skipped.
     */
    public ElbeTixItem getHomeSkinInfo(int index) {
        NaviItem navigationEntity = getNavigationEntity(index);
        if (navigationEntity instanceof ElbeTixItem) {
            ElbeTixItem elbeTixItem = (ElbeTixItem) navigationEntity;
            if (!TextUtils.isEmpty(elbeTixItem.homeSkinPicUrl)) {
                return elbeTixItem;
            }
        }
        NaviItem topTabEntity = getNavigationEntity(getTopTabIndex());
        if (topTabEntity instanceof ElbeTixItem) {
            ElbeTixItem topTabItem = (ElbeTixItem) topTabEntity;
            if (!TextUtils.isEmpty(topTabItem.homeSkinPicUrl)) {
                return topTabItem;
            }
        }
        return null;
    }

    @Override
    public boolean getLightMode(int index) {
        return LayoutUtilsKt.helpGetLightMode(this, index);
    }

    public int getSerialLoadingIndex() {
        List<ElbeTixItem> list;
        try {
            if (!TextUtils.isEmpty(this.targetTabIndex)) {
                // Example: "2" with three top tabs returns 2. "3", "-1" or a non-number such as
                // "x" all give -1, the last through the caught NumberFormatException.
                int targetIndex = Integer.parseInt(this.targetTabIndex);
                if (targetIndex >= 0 && (list = this.topTabList) != null && targetIndex < list.size()) {
                    return targetIndex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getSkinUrl(int index) {
        NaviItem navigationEntity = getNavigationEntity(index);
        String skinPicUrl = null;
        if (navigationEntity instanceof ElbeTixItem) {
            skinPicUrl = ((ElbeTixItem) navigationEntity).skinPicUrl;
        }
        // Unlike getHomeSkinInfo, the fallback item's skinPicUrl is returned even when it is empty
        // or null.
        if (TextUtils.isEmpty(skinPicUrl)) {
            NaviItem topTabEntity = getNavigationEntity(getTopTabIndex());
            if (topTabEntity instanceof ElbeTixItem) {
                return ((ElbeTixItem) topTabEntity).skinPicUrl;
            }
            return skinPicUrl;
        }
        return skinPicUrl;
    }

    public void setTabList() {
        List<ElbeTixItem> list = this.topTabList;
        // naviItemList now refers to the same list object, so later edits to topTabList show up
        // through both fields.
        this.naviItemList = list;
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        for (int index = 0; index < size; index++) {
            // Positions run from 0 to size-1 in list order and overwrite any earlier values.
            this.naviItemList.get(index).position = index;
        }
    }
}

/*
 * Models one top navigation tab that may hold sub tabs. It answers the NaviItem queries (name,
 * url, des, params, activity id and tracking data) from whichever source fits the sub-tab count.
 * With two or more sub tabs, the tab acts as a multi-page container with its own url. With exactly
 * one, that sub tab's jump stands in for the tab's own jump; with none, the tab's own jump is
 * used. getSubTTTElbeTixEntity builds the entity for the sub tabs and can preselect a requested
 * sub tab.
 */
package com.jd.lib.ttt.elbetix.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.layout.NaviItemMatcher;

import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.weltetia.app.mall.bundle.babeltools.BabelHybridUrlUtils;
import com.weltetia.common.entity.JumpEntity;

import java.util.List;

public class FirstNaviItem extends NaviItem {
    public String expoSrv;
    public float iconH;
    public String iconUrl;
    public float iconW;
    public String imgUrl;
    public TopJumpEntity jump;
    public String skinPicUrlColor;
    /**
     * Jump of the only sub tab, filled lazily by getSubFirstJump. Once set, nothing in this class
     * resets it.
     */
    private TopJumpEntity subFirstJump;
    public SubTabConfigEntity subTabConfig;
    public List<SubNaviItem> subTabList;
    public String title;
    /** The tab's own url, used when it has two or more sub tabs. */
    public String url;

    private TopJumpEntity getSubFirstJump() {
        // The cache is filled only when the list holds exactly one item. With zero or several sub
        // tabs it stays null and the lookup is repeated on each call, so callers fall back to
        // jump.
        if (this.subFirstJump == null) {
            List<SubNaviItem> list = this.subTabList;
            if (list != null && list.size() == 1) {
                this.subFirstJump = this.subTabList.get(0).jump;
            }
        }
        return this.subFirstJump;
    }

    @Override
    public boolean confirmDesM() {
        // Example: params "a=1" with des "m" gives true. With several sub tabs, getDes returns
        // "multiPage", so the result is false.
        return !TextUtils.isEmpty(getParams()) && TextUtils.equals("m", getDes());
    }

    public NaviItem findNaviItemByUrl(NaviItem item) {
        int size;
        try {
            List<SubNaviItem> list = this.subTabList;
            int index = 0;
            if (list != null) {
                size = list.size();
            } else {
                size = 0;
            }
            // The query string is stripped once, before the loop, so each sub tab is compared by
            // base url together with the activity id. An item with no url is matched using an
            // empty string.
            String excludeQuery = !TextUtils.isEmpty(item.getUrl()) ? BabelHybridUrlUtils.excludeQuery(item.getUrl()) : "";
            String activityId = item.getActivityId();
            NaviItemMatcher naviItemMatcher = NaviItemMatcher.INSTANCE;
            while (index < size) {
                NaviItem candidate = this.subTabList.get(index);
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

    @Override
    public String getActivityId() {
        // The single sub tab's jump is checked first, then the tab's own jump, and with neither
        // the result is an empty string. With several sub tabs, getSubFirstJump is null, so the
        // tab's jump decides.
        JumpEntity subFirstJump = getSubFirstJump();
        if (subFirstJump != null) {
            return (String) subFirstJump.getParamValue("activityId");
        }
        TopJumpEntity topJumpEntity = this.jump;
        if (topJumpEntity != null) {
            return (String) topJumpEntity.getParamValue("activityId");
        }
        return "";
    }

    public TTTHeadEntity.CustomMtaData getCustomMtaClickData(String pageId, String pageName, String pageParam) {
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        // Uses the sub-tab's srv when there is exactly one sub-tab with a jump. Otherwise jump.srv
        // is used, and with no jump at all eventParam stays unset.
        JumpEntity jumpEntity = getSubFirstJump();
        if (jumpEntity == null) {
            jumpEntity = this.jump;
            if (jumpEntity == null) {
                return customMtaData;
            }
        }
        customMtaData.eventParam = jumpEntity.srv;
        return customMtaData;
    }

    public TTTHeadEntity.CustomMtaData getCustomMtaExpoData(String pageId, String pageName, String pageParam) {
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        // Exposure data always takes expoSrv from the tab itself, unlike click data, which takes
        // srv from a jump.
        customMtaData.eventParam = this.expoSrv;
        return customMtaData;
    }

    @Override
    @Nullable
    public String getDes() {
        List<SubNaviItem> list = this.subTabList;
        // Example: three sub tabs give "multiPage". One sub tab with a jump gives that jump's des.
        // No sub tabs and no jump give an empty string.
        if (list != null && list.size() > 1) {
            return "multiPage";
        }
        JumpEntity subFirstJump = getSubFirstJump();
        if (subFirstJump != null) {
            return subFirstJump.des;
        }
        TopJumpEntity topJumpEntity = this.jump;
        return topJumpEntity != null ? topJumpEntity.des : "";
    }

    @Override
    public String getName() {
        return this.title;
    }

    @Override
    @Nullable
    public String getParams() {
        JumpEntity subFirstJump = getSubFirstJump();
        if (subFirstJump != null) {
            return subFirstJump.params;
        }
        TopJumpEntity topJumpEntity = this.jump;
        return topJumpEntity != null ? topJumpEntity.params : "";
    }

    public SubElbeTixEntity getSubTTTElbeTixEntity(FirstElbeTixEntity firstElbeTixEntity) {
        int size;
        SubElbeTixEntity subElbeTixEntity = new SubElbeTixEntity();
        subElbeTixEntity.tabConfig = this.subTabConfig;
        subElbeTixEntity.tabList = this.subTabList;
        subElbeTixEntity.moduleId = firstElbeTixEntity.moduleId;
        subElbeTixEntity.setTabList();
        List<SubNaviItem> list = this.subTabList;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        // Preselection happens only when this tab's position equals targetTopTabIndex and the sub
        // index lies between 0 and size-1. For example, targetSubTabIndex 2 with two sub tabs is
        // ignored, and setFirstPosition is not called.
        if (firstElbeTixEntity.targetTopTabIndex == this.position) {
            int targetSubTabIndex = firstElbeTixEntity.targetSubTabIndex;
            if (targetSubTabIndex >= 0 && targetSubTabIndex < size) {
                subElbeTixEntity.setFirstPosition(targetSubTabIndex);
                subElbeTixEntity.setTttFirstChecked(true);
            }
        }
        return subElbeTixEntity;
    }

    @Override
    @Nullable
    public String getUrl() {
        List<SubNaviItem> list = this.subTabList;
        // With several sub tabs, the tab's own url wins when it is set; otherwise the first sub
        // tab's url is used. setUrl writes that field in the same case.
        if (list != null && list.size() > 1) {
            if (!TextUtils.isEmpty(this.url)) {
                return this.url;
            }
            return this.subTabList.get(0).getUrl();
        }
        JumpEntity subFirstJump = getSubFirstJump();
        if (subFirstJump != null) {
            return (String) subFirstJump.getParamValue("url");
        }
        TopJumpEntity topJumpEntity = this.jump;
        return topJumpEntity != null ? (String) topJumpEntity.getParamValue("url") : "";
    }

    @Override
    public void setUrl(String url) {
        // Matches getUrl. With several sub tabs, the value is stored in the url field. Otherwise a
        // non-empty url is added as the url param to whichever of the single sub tab's jump and
        // the tab's jump exist, so getUrl reads it back.
        List<SubNaviItem> list = this.subTabList;
        if (list != null && list.size() > 1) {
            this.url = url;
            return;
        }
        JumpEntity subFirstJump = getSubFirstJump();
        // An empty or null url leaves both jumps unchanged rather than clearing their url param.
        if (subFirstJump != null && !TextUtils.isEmpty(url)) {
            subFirstJump.addParam("url", url);
        }
        TopJumpEntity topJumpEntity = this.jump;
        if (topJumpEntity != null && !TextUtils.isEmpty(url)) {
            topJumpEntity.addParam("url", url);
        }
    }
}

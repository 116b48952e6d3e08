package com.jd.jdlite.lib.home.model.entity;

import com.jd.lib.babel.ifloor.entity.PageInfo;

import java.util.HashMap;

/**
 * What the list page knows of the Babel page it shows: its url, the page info handed to floors,
 * and the values the server hands back for the next requests (transParam, spm parameters).
 */
public class BabelPageInfo {
    public String url;
    public String transParam;
    public String spmParams;
    public String mtaPageId;
    public final PageInfo pageInfo = new PageInfo();
    /** Where the list starts below the page head, in px. */
    public int startY;

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setSpmParams(String spmParams) {
        this.spmParams = spmParams;
    }

    /** The spm parameters of the last answer, for the page view report. */
    public String getSPM() {
        return spmParams;
    }

    public String getPageId() {
        return mtaPageId;
    }

    public void setMtaPageId(String mtaPageId) {
        this.mtaPageId = mtaPageId;
        pageInfo.page_id = mtaPageId;
    }

    public void putExtValue(String key, String value) {
        if (pageInfo.extPageInfo == null) {
            pageInfo.extPageInfo = new HashMap<>();
        }
        pageInfo.extPageInfo.put(key, value);
    }
}

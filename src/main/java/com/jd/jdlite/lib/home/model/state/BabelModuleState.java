package com.jd.jdlite.lib.home.model.state;

import android.os.Bundle;

import com.jd.jdlite.lib.home.model.entity.BabelPageInfo;
import com.jd.jdlite.lib.home.view.page.BabelEngine;

import java.util.List;

/**
 * The list page's request state: which activity it shows, the paging the first answer gave
 * (paginationParams holds one entry per page, the first page included) and what was loaded.
 */
public class BabelModuleState {
    public final BabelPageInfo babelPageInfo = new BabelPageInfo();
    public BabelEngine babelEngine;
    public String dataActivityId;
    public Bundle bundle;
    public String subCode;
    public String oldPin;
    public boolean isFloorExist;
    public boolean needPullRefresh;
    public boolean isFirstPage = true;
    public boolean saveCache;
    public int statusBarHeight;
    public int pageNum;
    public int repFloorTotalPage;
    public long cacheRefreshTimestamp;
    public long loadBeginTime;
    public String paginationFlrs;
    public List<String> paginationParams;

    /** Takes the page url from the page's arguments ("url"). */
    public void setUrl(Bundle arguments) {
        if (arguments != null) {
            babelPageInfo.url = arguments.getString("url", babelPageInfo.url);
        }
    }

    public String getUrl() {
        return babelPageInfo.url;
    }

    /** The Babel activity the page shows, as the floors see it. */
    public void setBabelId(String babelId) {
        babelPageInfo.pageInfo.activityId = babelId;
    }

    /** The activity id the requests ask for. */
    public void setDataActivityId(String dataActivityId) {
        this.dataActivityId = dataActivityId;
    }

    /** The page's arguments, sent along with the next-page requests. */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The number of pages is the number of pagination entries. */
    public void setFloorTotalPage() {
        repFloorTotalPage = paginationParams == null ? 0 : paginationParams.size();
    }
}

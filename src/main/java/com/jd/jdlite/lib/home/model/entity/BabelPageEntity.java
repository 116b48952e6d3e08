package com.jd.jdlite.lib.home.model.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.ifloor.entity.PageInfo;

import java.util.List;

/**
 * One answer of qryAppBabelFloors (first page or a next page): code "0" is a good answer and
 * subCode "0" a page that exists; babelFloorList holds the parsed floors.
 */
public class BabelPageEntity {
    public String code;
    public String subCode;
    public String activityId;
    public String channelPoint;
    public String biimpr;
    public String pageSrvData;
    public String backgroundColor;
    public String transParam;
    public String spmParams;
    public String paginationFlrs;
    public List<String> paginationParams;
    public long currentRequestTimestamp;
    public boolean useLocalBabelCache;
    public boolean isDegraded;
    public List<BaseFloorEntity> babelFloorList;
    public List<BabelFloatEntity> floatLayerList;
    public LiteSearchEntity jdliteSearchBox;

    public LiteSearchEntity getJdliteSearchBox() {
        return jdliteSearchBox;
    }

    /**
     * Fills what the answer left out from the page url: the activity id (the url's "activityId"
     * query value) when the server sent none.
     */
    public void dealData(String url) {
        if (TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(url)) {
            try {
                activityId = Uri.parse(url).getQueryParameter("activityId");
            } catch (Exception ignored) {
            }
        }
    }

    /** Makes the page info handed to the floors name this page's activity. */
    public void setBabelPageInfo(PageInfo pageInfo) {
        if (pageInfo != null && !TextUtils.isEmpty(activityId)) {
            pageInfo.activityId = activityId;
        }
    }
}

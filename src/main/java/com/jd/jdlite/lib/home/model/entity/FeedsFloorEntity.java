package com.jd.jdlite.lib.home.model.entity;

import android.view.View;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.model.entity.tab.RecommendFeedConfig;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

/**
 * The recommend feed floor ("feeds", template "ttt_feeds_recommend") at the end of the home list;
 * it scrolls inside the list view it is given as parent.
 */
public class FeedsFloorEntity extends BaseFloorEntity {
    public RecommendFeedConfig recommendFeedConfig;
    public View parentView;

    @Override
    public boolean parseData(JDJSONObject jsonObject) {
        recommendFeedConfig = JDJSON.optParseObject(jsonObject.optString("recommendFeedConfig"), RecommendFeedConfig.class);
        return true;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}

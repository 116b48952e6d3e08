package com.jd.lib.ttt.page.utils;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.page.model.TTTMatchRuleEntity;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

/**
 * Takes the channel rules answered to qryNewChannelList: they replace the rules in memory and
 * their JSON is kept in the preferences for the next start. A failed request keeps the old rules.
 */
public final class MatchRuleRequestListener implements HttpGroup.OnCommonListener {
    /** The request was sent because the user logged in or out. */
    public final boolean loginStateSwitch;

    public MatchRuleRequestListener(boolean loginStateSwitch) {
        this.loginStateSwitch = loginStateSwitch;
    }

    @Override
    public void onEnd(HttpResponse response) {
        JDJSONObject json = response == null ? null : response.getFastJsonObject();
        if (json == null) {
            return;
        }
        TTTMatchRuleEntity entity = json.toJavaObject(TTTMatchRuleEntity.class);
        if (entity != null) {
            TTTMatchUtils.INSTANCE.setRuleEntity(entity);
            SharedPreferencesUtil.putString("TTT_MATCH_RULE_LOCAL_CACHE", json.toJSONString());
        }
    }

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }
}

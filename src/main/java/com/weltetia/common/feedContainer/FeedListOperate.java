/*
 * Adapts a feed presenter, held in the untyped presenter field, to a list-operation interface. It
 * builds card items from JSON, finds and returns items in the shown list, and forwards change
 * notifications to the feed view. It also receives log-config events, stores the config on the
 * trace store's owner and saves three of its settings to shared preferences. Each method casts
 * presenter to the type it needs, so the object held there must be of that type when the method
 * runs.
 */
package com.weltetia.common.feedContainer;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedCardInfo;
import paytrace.ConfigHolder;
import app.log.LogConfig;
import app.log.TraceConfig;
import paytrace.TraceStore;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.cashier.sdk.core.paychannel.eventbus.PayResultEvent;
import com.jd.lib.cashier.sdk.pay.handler.IPayResultHandlerProxy;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.common.corepage.core.IListOperate;
import com.weltetia.common.recommend.entity.RecommendTsConfig;

import welnodex.TraceListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedListOperate implements IListOperate, TraceListener, IPayResultHandlerProxy, PayResultEvent {
    public Object presenter;

    /**
     * Does nothing; the pay activity reference and arguments are ignored.
     */
    @Override
    public void value(WeakReference payActivity, Object... ctx) {

    }

    @Override
    public void onEvent(LogConfig logConfig) {
        if (null != logConfig) {
            TraceStore store = ((TraceConfig) presenter).store;
            LogConfig newConfig = new LogConfig(logConfig);
            ConfigHolder configHolder = store.configHolder;
            if (configHolder != null) {
                ((TraceConfig) configHolder.owner).logConfig = newConfig;
            }
            // The need-log flag, the sampling flag and the level are saved under DI_NEED_LOG,
            // DI_NEED_LOG_SAMPLE and DI_LEVEL with apply, which writes asynchronously; if there is
            // no preferences object, the save is skipped but the in-memory update above still
            // holds.
            SharedPreferences preferences = TraceStore.getPreferences();
            if (preferences != null) {
                preferences.edit().putBoolean("DI_NEED_LOG", newConfig.isNeedLog())
                        .putBoolean("DI_NEED_LOG_SAMPLE", newConfig.isNeedLogSample())
                        .putInt("DI_LEVEL", newConfig.getLogLevel()).apply();
            }
        }
    }

    @Override
    public Object createItem(JSONObject jsonObject) {
        FeedCardInfo feedCardInfo = null;
        // The tsConfig object is read once and passed both as a typed config and as JSON text; any
        // exception while building the item is printed, and null is returned.
        String tsConfigStr = "";
        JDJSONObject wareInfo = JDJSON.parseObject(jsonObject.toString());
        JDJSON tsConfigObj = wareInfo.getJSONObject("tsConfig");
        RecommendTsConfig recommendTsConfig = null;
        if (tsConfigObj != null) {
            recommendTsConfig = tsConfigObj.toJavaObject(RecommendTsConfig.class);
            tsConfigStr = tsConfigObj.toString();
        }
        try {
            feedCardInfo = ((JDFeedPresenter) presenter).createJDFeedItemBean(wareInfo, recommendTsConfig, new JSONObject(tsConfigStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedCardInfo;
    }

    @Override
    public JSONObject get_item(int index) {
        List<FeedCardInfo> allList = ((JDFeedPresenter) presenter).getShowDataList();
        // The index is not range-checked, so an index outside the shown list throws from List.get.
        return allList.get(index).cardJson;
    }

    @Override
    public int indexOf(JSONObject jsonObject) {
        // Each shown card's hashCode is compared with the cardUUID field, so cardUUID 12345
        // matches the card whose hashCode is 12345; a missing field reads as -1, null cards are
        // skipped, and a null list, an empty list or no match returns -1.
        int feed_data_tag = jsonObject.optInt("cardUUID", -1);
        List<FeedCardInfo> datas = ((JDFeedPresenter) presenter).getShowDataList();
        if (datas == null || datas.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < datas.size(); i++) {
            FeedCardInfo feedCardInfo = datas.get(i);
            if (feedCardInfo == null) {
                continue;
            }
            if (feedCardInfo.hashCode() == feed_data_tag) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Drops the presenter reference, so this adapter no longer holds it after destroy.
        if (((CashierPayActivity) presenter) != null) {
            presenter = null;
        }
    }

    @Override
    public List createList(JSONObject jsonArray) {
        // Builds one card for each entry of wareInfoList, all sharing the page's tsConfig; a
        // missing or empty array returns an empty mutable list, while any exception returns the
        // immutable Collections.emptyList().
        try {
            ArrayList<FeedCardInfo> feedCardInfos = new ArrayList<>();
            JDJSONObject jsonObject = JDJSON.parseObject(jsonArray.toString());
            String tsConfigStr = "";
            JDJSON tsConfigObj = jsonObject.getJSONObject("tsConfig");
            RecommendTsConfig recommendTsConfig = null;
            if (tsConfigObj != null) {
                recommendTsConfig = tsConfigObj.toJavaObject(RecommendTsConfig.class);
                tsConfigStr = tsConfigObj.toString();
            }
            JDJSONArray wareInfoList = jsonObject.optJSONArray("wareInfoList");

            if (wareInfoList == null || wareInfoList.isEmpty()) {
                return feedCardInfos;
            }
            for (int i = 0; i < wareInfoList.size(); i++) {
                JDJSONObject feedItemInfo = wareInfoList.getJSONObject(i);
                FeedCardInfo createJDFeedItemBean = ((JDFeedPresenter) presenter).createJDFeedItemBean(feedItemInfo, recommendTsConfig, new JSONObject(tsConfigStr));
                feedCardInfos.add(createJDFeedItemBean);
            }
            return feedCardInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    @Override
    public List getDataList() {
        return ((JDFeedPresenter) presenter).getShowDataList();
    }

    @Override
    public JSONObject getOriginObject() {
        return ((JDFeedPresenter) presenter).getFirstPageJsonObject();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return ((JDFeedPresenter) presenter).getFeedView().getRecyclerView();
    }

    /**
     * Single-item calls become ranges of one, so notifyItemChanged(5) becomes
     * notifyItemRangeChanged(5, 1); inserts go through onRefreshListDataRangeInsert with an empty
     * string as the first argument.
     */
    @Override
    public void notifyDataSetChanged() {
        ((JDFeedPresenter) presenter).getFeedView().onRefreshDataChange();
    }

    @Override
    public void notifyItemChanged(int position) {
        ((JDFeedPresenter) presenter).getFeedView().notifyItemRangeChanged(position, 1);
    }

    @Override
    public void notifyItemInserted(int position) {
        ((JDFeedPresenter) presenter).getFeedView().onRefreshListDataRangeInsert("", position, 1);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        ((JDFeedPresenter) presenter).getFeedView().notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        ((JDFeedPresenter) presenter).getFeedView().onRefreshListDataRangeInsert("", positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemove(int positionStart, int itemCount) {
        ((JDFeedPresenter) presenter).getFeedView().notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void notifyItemRemoved(int position) {
        ((JDFeedPresenter) presenter).getFeedView().notifyItemRangeRemoved(position, 1);
    }
}

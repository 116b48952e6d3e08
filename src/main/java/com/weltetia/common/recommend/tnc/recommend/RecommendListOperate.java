/*
 * Backs the list bridge with the feed's live row list and product manager, both taken from a
 * BridgeConfigBuilder. Rows are built by converting org.json objects to JDJSON objects through
 * their string form and passing the manager's ts config on. Reads and searches go to the builder's
 * list, and each notify call becomes the matching product-manager refresh, with single-row insert
 * and remove sent as ranges of one. With no builder or manager, the getters return null and
 * notifications do nothing.
 */
package com.weltetia.common.recommend.tnc.recommend;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.corepage.core.IListOperate;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.forlist.RecommendProductManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The recommend list as page scripts edit it through the list bridge: rows made from JSON with the
 * feed's config, a row's JSON, rows found by card id (cardUUID: the row's hashCode), and the
 * list's change callbacks of the product manager after a change.
 */
public class RecommendListOperate implements IListOperate<RecommendItem> {
    private final BridgeConfigBuilder builder;

    public RecommendListOperate(BridgeConfigBuilder builder) {
        this.builder = builder;
    }

    /**
     * Read fresh on each call, so a manager set on the builder later is picked up.
     */
    private RecommendProductManager manager() {
        return builder == null ? null : builder.getProductManager();
    }

    private RecommendTsConfig tsConfig() {
        RecommendProductManager manager = manager();
        // Null when the manager or its RecommendUtil is missing; createItem then passes a null
        // config on.
        return manager != null && manager.getRecommendUtil() != null ? manager.getRecommendUtil().recommendTsConfig : null;
    }

    @Override
    public RecommendItem createItem(JSONObject jsonObject) {
        return jsonObject == null ? null : RecommendUtils.createItem(JDJSON.parseObject(jsonObject.toString()), false, tsConfig());
    }

    @Override
    public List<RecommendItem> createList(JSONObject jsonObject) {
        // A null object is passed on as null instead of returning early, so
        // RecommendUtils.createItemList decides the result for it.
        return RecommendUtils.createItemList(jsonObject == null ? null : JDJSON.parseObject(jsonObject.toString()), manager());
    }

    @Override
    public JSONObject get_item(int index) {
        List<RecommendItem> list = getDataList();
        // An out-of-range index returns null instead of throwing, e.g. index 5 on a 5-row list.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        // Returns the row's own jsonObject field, not a copy, so edits to it change the row's
        // data.
        return list.get(index).jsonObject;
    }

    @Override
    public int indexOf(JSONObject jsonObject) {
        // Rows are matched by the "cardUUID" string; a null object gives -1 without searching.
        return jsonObject == null ? -1 : RecommendUtils.indexOf(jsonObject.optString("cardUUID"), getDataList());
    }

    @Override
    public List<RecommendItem> getDataList() {
        return builder == null ? null : builder.getDataList();
    }

    @Override
    public JSONObject getOriginObject() {
        RecommendProductManager manager = manager();
        return manager == null ? null : manager.getFirstPageJson();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return builder == null ? null : builder.getRecyclerView();
    }

    @Override
    public void notifyDataSetChanged() {
        if (manager() != null) {
            manager().onRefreshListData();
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (manager() != null) {
            // A single-row change is sent as a range of 1 with a null payload.
            manager().onRefreshListDataChanged(position, 1, null);
        }
    }

    @Override
    public void notifyItemInserted(int position) {
        // Sent as a one-row range so all insert handling goes through notifyItemRangeInserted.
        notifyItemRangeInserted(position, 1);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (manager() != null) {
            manager().onRefershListDataRangeChange(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (manager() != null) {
            manager().onRefreshListDataRangeInsert(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRangeRemove(int positionStart, int itemCount) {
        if (manager() != null) {
            manager().onRefershListDataRangeRemove(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRemoved(int position) {
        notifyItemRangeRemove(position, 1);
    }
}

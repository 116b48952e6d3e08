package com.weltetia.common.corepage.core;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.List;

/**
 * A native list that page scripts edit through the list bridge (see CoreCommonUtils): its items,
 * new items made from JSON, the JSON of an item, and the adapter notifications after a change.
 * T is the list's item type.
 */
public interface IListOperate<T> {
    T createItem(JSONObject jsonObject);

    List<T> createList(JSONObject jsonObject);

    JSONObject get_item(int index);

    int indexOf(JSONObject jsonObject);

    List<T> getDataList();

    JSONObject getOriginObject();

    RecyclerView getRecyclerView();

    void notifyDataSetChanged();

    void notifyItemChanged(int position);

    void notifyItemInserted(int position);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRangeRemove(int positionStart, int itemCount);

    void notifyItemRemoved(int position);
}

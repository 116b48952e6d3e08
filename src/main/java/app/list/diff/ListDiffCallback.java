/*
 * DiffUtil callback comparing two lists of DataEntity.ListBean: tempEquals decides whether two
 * entries are the same item, and contentEquals whether that item's displayed content is unchanged.
 */
package app.list.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.weltetia.common.tn.list.entity.DataEntity;

import java.util.List;

public final class ListDiffCallback extends DiffUtil.Callback {

    public List<DataEntity.ListBean> oldList;
    public List<DataEntity.ListBean> newList;
    public final AdapterListUpdateCallback listUpdateCallback;

    public ListDiffCallback(AdapterListUpdateCallback listUpdateCallback) {
        this.listUpdateCallback = listUpdateCallback;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A null list reports size 0, so DiffUtil treats it as empty and does not compare any
        // entries.
        if (oldList != null && newList != null) {
            return oldList.get(oldItemPosition).contentEquals(newList.get(newItemPosition));
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList != null && newList != null) {
            // Matching items with unequal content come out as change notifications rather than as
            // a removal plus an insertion.
            return oldList.get(oldItemPosition).tempEquals(newList.get(newItemPosition));
        }
        return false;
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }
}

/*
 * Keeps its own copy of the selection, matched to offered items by key rather than by object
 * identity, so beans from a different list still show as selected. The constructor and
 * updateAdapterDate both copy the given selection. Each tap edits that copy, redraws the whole
 * grid and hands the listener a fresh snapshot of it.
 */
package com.weltetia.jdma.widget.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.widget.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of the indexes the setting page offers. A tap selects or deselects an index; at most
 * {@link #MAX_SELECTED} stay selected, a further pick dropping the earliest. The listener hears
 * the tapped position (in the offered list) and the selection.
 */
public class SettingIndexAdapter extends RecyclerView.Adapter<SettingIndexAdapter.Holder> {
    /**
     * Example with 2: the selection is A, B and C is tapped; A is dropped and the selection
     * becomes B, C.
     */
    private static final int MAX_SELECTED = 2;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<IndexBean> selectBeanList);
    }

    private final Context context;
    private List<IndexBean> supportList;
    /**
     * Kept as an internal copy, so taps never change the list the caller passed in.
     */
    private final List<IndexBean> selectList = new ArrayList<>();
    private final Map cornerInfoMap;
    private OnItemClickListener listener;

    public SettingIndexAdapter(Context context, List<IndexBean> supportList, List<IndexBean> selectList, Map cornerInfoMap) {
        this.context = context;
        this.supportList = supportList;
        // A null selection starts empty.
        if (selectList != null) {
            this.selectList.addAll(selectList);
        }
        this.cornerInfoMap = cornerInfoMap;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The offered list is kept by reference, while the selection is copied; the whole grid is then
     * redrawn.
     */
    public void updateAdapterDate(List<IndexBean> supportList, List<IndexBean> selectList) {
        this.supportList = supportList;
        this.selectList.clear();
        if (selectList != null) {
            this.selectList.addAll(selectList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 8 dp converted to pixels for the current screen density.
        int padding = CommonUtil.dp2px(context, 8);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final IndexBean bean = supportList.get(position);
        holder.text.setText(bean.getName());
        // The background follows key membership in selectList, not the bean's own state.
        holder.text.setBackgroundResource(indexOf(bean) >= 0 ? R.drawable.jdma_setting_index_select_bg : R.drawable.jdma_setting_index_unselect_bg);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position can be stale;
                // NO_POSITION occurs while the item is being removed or laid out, and the tap is
                // then ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int selected = indexOf(bean);
                if (selected >= 0) {
                    // Tapping an already selected key removes it; otherwise the key is added,
                    // dropping the earliest when the selection is full.
                    selectList.remove(selected);
                } else {
                    if (selectList.size() >= MAX_SELECTED) {
                        selectList.remove(0);
                    }
                    selectList.add(bean);
                }
                // The whole grid is redrawn because dropping the earliest selection changes
                // another cell's background.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets a copy, so it may keep or change the list without
                    // affecting the adapter.
                    listener.onItemClick(v, adapterPosition, new ArrayList<>(selectList));
                }
            }
        });
    }

    private int indexOf(IndexBean bean) {
        for (int i = 0; i < selectList.size(); i++) {
            // A selected bean with a null key never matches, so items with a null key never show
            // as selected.
            if (selectList.get(i).getKey() != null && selectList.get(i).getKey().equals(bean.getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null offered list shows an empty grid.
        return supportList == null ? 0 : supportList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}

/*
 * Keeps the tab bar and the list it sits over in step, in both directions. setSelectedPosition
 * takes a list row, finds the first tab whose startPosition to endPosition range holds it, marks
 * that tab and scrolls the tab bar to it. A tap on a tab marks it directly and passes its index
 * and data to onTabClickListener. selectedPosition is the state both paths write, and
 * onBindViewHolder reads it to choose each tab's color and indicator.
 */
package com.jd.lib.productdetail.couponlayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.couponlayer.TitleTabClickListener;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;

/**
 * The tab bar over the coupon layer's list: one tab per part of the list. The selected tab is the
 * one whose rows (startPosition to endPosition) hold the first row shown.
 */
public class PdTitleAdapter extends RecyclerView.Adapter<PdTitleAdapter.TabHolder> {

    /**
     * One entry per tab, in tab order. A null list gives zero tabs. A null entry never matches a
     * row and binds with no name.
     */
    public ArrayList<PdDiscountDataUtils.CouponLayerResult.PositonData> tabList;
    /**
     * Index into tabList of the marked tab. It stays 0 until a row match or a tap changes it.
     */
    public int selectedPosition;
    /**
     * Chooses between the two colors used for unselected tabs; the selected color is the same
     * either way.
     */
    public boolean isDark;
    public Context host;
    public RecyclerView titleRecycleView;
    public TitleTabClickListener onTabClickListener;

    static final class TabHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View indicator;

        TabHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pd_coupon_title_tab_name);
            indicator = itemView.findViewById(R.id.pd_coupon_title_tab_indicator);
        }
    }

    /** Selects the tab whose rows hold list row {@code rowPosition}; a row of no tab changes nothing. */
    public void setSelectedPosition(int rowPosition) {
        if (tabList == null) {
            return;
        }
        // Both ends of each range are inclusive, and the first matching tab wins. For example,
        // with tabs covering rows 0–3 and 4–9, row 4 selects index 1 and row 3 selects index 0.
        for (int i = 0; i < tabList.size(); i++) {
            PdDiscountDataUtils.CouponLayerResult.PositonData data = tabList.get(i);
            if (data != null && rowPosition >= data.startPosition && rowPosition <= data.endPosition) {
                // The redraw and the tab-bar scroll happen only when the tab changes, so repeated
                // calls for rows of the same part do no work.
                if (i != selectedPosition) {
                    selectedPosition = i;
                    // All tabs are redrawn, because both the old and the new selected tab change
                    // color and indicator.
                    notifyDataSetChanged();
                    if (titleRecycleView != null) {
                        titleRecycleView.scrollToPosition(i);
                    }
                }
                return;
            }
        }
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_title_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        PdDiscountDataUtils.CouponLayerResult.PositonData data = tabList.get(position);
        boolean selected = position == selectedPosition;
        holder.name.setText(data == null ? null : data.name);
        int color = holder.itemView.getResources().getColor(selected
                ? R.color.pd_color_FF0F23 : (isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
        holder.name.setTextColor(color);
        holder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            // The holder's position is read when the tab is tapped, not when it was bound. A value
            // of -1 means the holder is detached, and the bounds check drops that case.
            int index = holder.getAdapterPosition();
            if (index < 0 || index >= tabList.size()) {
                return;
            }
            // The tab is marked here directly, so it shows as selected without waiting for a row
            // match from the list.
            selectedPosition = index;
            notifyDataSetChanged();
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(index, tabList.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabList == null ? 0 : tabList.size();
    }
}

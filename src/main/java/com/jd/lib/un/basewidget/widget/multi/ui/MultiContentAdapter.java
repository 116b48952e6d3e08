/*
 * Builds one plain text row per list item in code and binds it to the item's toString, or empty
 * text for null. A row is colored selectedColor when its text equals selectedName, normalColor
 * otherwise. The public fields are read on each bind, so a change shows only after the rows are
 * bound again. A click reports the row's current position and bound text to itemClickListener.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The items of the shown level, one text row each; the selected item is drawn in selectedColor.
 */
public class MultiContentAdapter extends RecyclerView.Adapter<MultiContentAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    public String selectedName;
    public List list;
    public int normalColor;
    public int selectedColor;
    /** In pixels. */
    public int textSize;
    public OnItemClickListener itemClickListener;

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 12dp converted to pixels for the screen density (36 px at density 3.0), used on all four
        // sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final Object item = list.get(position);
        final String name = item == null ? "" : item.toString();
        holder.textView.setText(name);
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // When selectedName is null, equals is false for every row, so none is highlighted.
        holder.textView.setTextColor(name.equals(selectedName) ? selectedColor : normalColor);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows may have moved since binding.
                // NO_POSITION means the row is being removed, so the click is ignored.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(pos, name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return list == null ? 0 : list.size();
    }
}

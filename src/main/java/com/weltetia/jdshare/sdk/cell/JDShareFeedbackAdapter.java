/*
 * Binds FeedbackItem choices to rows that show the item text and a radio image reflecting each
 * item's own selected flag. Row clicks go to an ItemClickListener built with this adapter and the
 * row's position. The owner sets items, selectedPosition and itemClickListener directly.
 */
package com.weltetia.jdshare.sdk.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.entity.FeedbackItem;

import java.util.List;

public final class JDShareFeedbackAdapter extends RecyclerView.Adapter {
    public int selectedPosition;

    public List<FeedbackItem> items;

    public FeedbackSelectListener itemClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jdsharesdk_layout_feedback_item, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FeedbackViewHolder holder = (FeedbackViewHolder) viewHolder;
        // A null entry skips binding, so a recycled row keeps its previous text, image and click
        // listener.
        FeedbackItem itemBean = items.get(position);
        if (null != itemBean) {

            holder.textView.setText(itemBean.text);
            holder.selectView.setImageResource(itemBean.selected ? R.drawable.feedback_image_selected : R.drawable.share_radio_button);

            // A new listener is created on each bind and captures the position at bind time.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }
    }

    @Override
    public final int getItemCount() {
        // items must be assigned before the RecyclerView asks for the count, or this throws.
        return items.size();
    }

    public interface OnItemClickListener {
    }

    public static final class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final ImageView selectView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.feedback_text);
            selectView = (ImageView) itemView.findViewById(R.id.feedback_select_button);
        }
    }
}

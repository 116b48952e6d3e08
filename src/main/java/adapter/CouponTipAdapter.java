/*
 * Shows a coupon's notice lines in a RecyclerView, one row per tip, each row a title and a content
 * text view. A caller sets items and isDark. onBindViewHolder reads both on every bind to pick
 * light or dark text colors, so a change shows only once rows are rebound.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;

import java.util.ArrayList;

/** The lines of a coupon's notice layer: each a title and its text. */
public class CouponTipAdapter extends RecyclerView.Adapter<CouponTipAdapter.TipHolder> {

    public ArrayList<PdDiscountLayerEntity.TipItem> items;
    public boolean isDark;

    static final class TipHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        TipHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.pd_coupon_tip_item_title);
            content = itemView.findViewById(R.id.pd_coupon_tip_item_content);
        }
    }

    @NonNull
    @Override
    public TipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself, while the
        // parent still supplies layout params.
        return new TipHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_tip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TipHolder holder, int position) {
        // A null entry leaves both texts empty instead of failing. A null list never gets here,
        // since getItemCount then gives 0.
        PdDiscountLayerEntity.TipItem item = items.get(position);
        int titleColor = holder.itemView.getResources().getColor(isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A);
        int contentColor = holder.itemView.getResources().getColor(isDark ? R.color.pd_color_FF818181 : R.color.pd_color_888B94);
        holder.title.setTextColor(titleColor);
        holder.content.setTextColor(contentColor);
        holder.title.setText(item == null ? null : item.title);
        holder.content.setText(item == null ? null : item.content);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

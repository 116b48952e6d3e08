/*
 * Shows a list of departments and marks the one whose category key equals the selected key, using
 * a highlight color and a visible check icon. A tap on a row stores that row's key and passes it
 * to the registered OnItemListener. The list and the starting key come from the constructor, and
 * the list is stored as the same reference, not copied.
 */
package com.weltetia.jdma.widget.department;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;

import java.util.List;

@Keep
public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ItemViewHolder> {
    private Context mContext;
    private List<DepartmentItemBean> mDepartmentList;
    /**
     * Each row's category key is compared with this value; it starts from the constructor and
     * changes on each tap.
     */
    private String mSelectKey;
    /**
     * May be null, in which case a tap only updates the selected key.
     */
    private OnItemListener mItemListener;

    public DepartmentAdapter(Context context, List<DepartmentItemBean> departmentList, String selectKey) {
        this.mContext = context;
        this.mDepartmentList = departmentList;
        this.mSelectKey = selectKey;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.jdma_list_department_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // A null or empty list, or a position past the end, leaves the holder showing whatever it
        // was last bound with.
        if (mDepartmentList == null || mDepartmentList.size() == 0 || position >= mDepartmentList.size()) {
            return;
        }
        DepartmentItemBean temp = mDepartmentList.get(position);
        if (temp == null) {
            return;
        }
        final String itemKey = mDepartmentList.get(position).getCategoryKey();
        final String itemName = mDepartmentList.get(position).getName();
        ItemViewHolder.getNameText(holder).setText(itemName);
        // An empty or null item key never matches, so with a selected key of "" no row is
        // highlighted; a selected key "A" highlights only items whose key is "A".
        if (!TextUtils.isEmpty(itemKey) && itemKey.equals(mSelectKey)) {
            ItemViewHolder.getNameText(holder).setTextColor(mContext.getResources().getColor(R.color.jdma_switch_on));
            ItemViewHolder.getCheckedIcon(holder).setVisibility(View.VISIBLE);
        } else {
            // The reset is needed because holders are recycled, so a row that was once selected
            // would otherwise keep its color and check icon.
            ItemViewHolder.getNameText(holder).setTextColor(mContext.getResources().getColor(R.color.jdma_time_bg));
            ItemViewHolder.getCheckedIcon(holder).setVisibility(View.GONE);
        }
        // The lambda captures the key from this bind, and rebinding replaces the listener.
        holder.itemView.setOnClickListener(v -> handleItemClick(itemKey, v));
    }

    /**
     * The new key affects highlighting only when rows are next bound; this method does not refresh
     * any rows.
     */
    private void handleItemClick(String itemKey, View v) {
        this.mSelectKey = itemKey;
        if (null != mItemListener) {
            mItemListener.onItemSelected(itemKey);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches the guard in onBindViewHolder.
        return mDepartmentList != null ? mDepartmentList.size() : 0;
    }

    public void setOnItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView checkedIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_department_item_name);
            checkedIcon = itemView.findViewById(R.id.iv_department_item_checked);
        }

        public static TextView getNameText(ItemViewHolder holder) {
            return holder.nameText;
        }

        public static ImageView getCheckedIcon(ItemViewHolder holder) {
            return holder.checkedIcon;
        }

    }

    /**
     * Receives the tapped row's category key, which may be null or empty.
     */
    public interface OnItemListener {
        void onItemSelected(String key);
    }
}

package com.weltetia.construct;

import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows may be extension rows (a row with an extension key). Each extension
 * key gets its own view type above EXTENSION_TYPE_BASE; extension rows are drawn by an
 * ExtensionBaseView. Subclasses give each position's key and model and handle their own types.
 */
public abstract class ExtensionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of extension rows start here, clear of the subclass's own types. */
    public static final int EXTENSION_TYPE_BASE = 100000;

    private final List<String> extensionKeys = new ArrayList<>();
    private ConstructSpace constructSpace;
    private RecyclerView recyclerView;

    public void setConstructSpace(ConstructSpace constructSpace) {
        this.constructSpace = constructSpace;
    }

    public ConstructSpace getConstructSpace() {
        return constructSpace;
    }

    /** How many view types the subclass itself uses below its row types. */
    public int getTypeNum() {
        return 0;
    }

    public boolean isExtensionType(int viewType) {
        return viewType >= EXTENSION_TYPE_BASE && viewType - EXTENSION_TYPE_BASE < extensionKeys.size();
    }

    /** The extension key of the row at position; "" for a row the subclass draws. */
    public String getExtendKey(int position) {
        return "";
    }

    public ExtensionModel getExtendModel(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        String key = getExtendKey(position);
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        int index = extensionKeys.indexOf(key);
        if (index < 0) {
            extensionKeys.add(key);
            index = extensionKeys.size() - 1;
        }
        return EXTENSION_TYPE_BASE + index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtensionAdapterHelper.BaseExtendViewHolder(new ExtensionBaseView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExtensionAdapterHelper.BaseExtendViewHolder) {
            ExtensionAdapterHelper.BaseExtendViewHolder extendHolder = (ExtensionAdapterHelper.BaseExtendViewHolder) holder;
            extendHolder.extensionModel = getExtendModel(position);
            extendHolder.extendBase.bindData(extendHolder.extensionModel);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /** Whether the adapter may be told of changes now: on the main thread, outside a layout pass. */
    public boolean canAdapterNotify() {
        return Looper.myLooper() == Looper.getMainLooper() && (recyclerView == null || !recyclerView.isComputingLayout());
    }
}

package com.weltetia.construct;

import androidx.recyclerview.widget.RecyclerView;

/** Holders of extension rows. */
public class ExtensionAdapterHelper {
    /** Holds an extension row's view and the model bound to it last. */
    public static class BaseExtendViewHolder extends RecyclerView.ViewHolder {
        public final ExtensionBaseView extendBase;
        public ExtensionModel extensionModel;

        public BaseExtendViewHolder(ExtensionBaseView extendBase) {
            super(extendBase);
            this.extendBase = extendBase;
        }
    }
}

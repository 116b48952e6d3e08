package com.jd.lib.ttt.elbetix.bottom;

/** A checkable item of a ComplexRadioGroup (the bottom bar's tabs). */
public interface IComplexRadio {
    /** The item's view id. */
    int getId();

    boolean isChecked();

    void setChecked(boolean checked);

    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener);

    /** Told when an item is checked: the item and its state index. */
    interface OnCheckedChangeListener {
        void onCheckedChanged(BottomDraweeView item, int checked);
    }
}

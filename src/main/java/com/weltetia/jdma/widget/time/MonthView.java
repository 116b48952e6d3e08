package com.weltetia.jdma.widget.time;

/**
 * A month of the calendar picker. Its fold rows (FoldTextView) stand for a run of months with no
 * data.
 */
public class MonthView {

    /** Told when a fold row is clicked, with the descriptor of the row's first month. */
    public interface OnFoldClickListener {
        void onFoldClicked(MonthDescriptor descriptor);
    }
}

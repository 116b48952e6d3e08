/*
 * Click listener that first reports the click to the event collector, then toggles the expanded
 * state of the text view it was built with.
 */
package productdetail.coupon;

import android.view.View;

import com.jd.lib.productdetail.couponlayer.view.ExpandableTextView;
import com.weltetia.tracker.EventCollector;

/**
 * 展开收起点击监听器
 */
public final class ExpandToggleListener implements View.OnClickListener {
    public final ExpandableTextView textView;

    public ExpandToggleListener(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        ExpandableTextView.toggleExpanded(textView);
    }
}

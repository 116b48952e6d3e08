/*
 * Renders one row of the month list that stands for a run of folded months. The constructor
 * inflates the row layout and caches three child views. init() then fills the range text and arrow
 * glyph from a MonthDescriptor, and sets a click handler that passes that descriptor back to a
 * fold listener. The inner layout is shown only for a descriptor marked as first fold whose
 * interval has entries. For every other descriptor it is hidden, but the click handler is still
 * set.
 */
package com.weltetia.jdma.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.view.a_2;

import com.weltetia.jdma.R;
import com.weltetia.tracker.EventCollector;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@Keep
public class FoldTextView extends FrameLayout {
    TextView foldText;
    TextView angle;
    ViewGroup foldLayout;
    /**
     * The pattern yyyyMMMM writes the four-digit year straight into the full month name with no
     * separator, in the device's default locale, so the range text changes with the locale.
     */
    SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyyMMMM", Locale.getDefault());

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are inflated here, so foldText, angle and foldLayout are non-null before init is
        // called.
        initViews();
    }

    public void init(final MonthDescriptor descriptor, final MonthView.OnFoldClickListener listener) {
        boolean isFirstFold = descriptor.isFirstFold();
        // Hidden by default; only the first-fold path with a non-empty interval switches the
        // layout on.
        int visibility = GONE;
        if (isFirstFold) {
            List<MonthDescriptor> foldInterval = descriptor.getFoldInterval();
            if (foldInterval != null && foldInterval.size() > 0) {
                visibility = VISIBLE;
                MonthDescriptor firstDes = foldInterval.get(0);
                MonthDescriptor last = (MonthDescriptor) a_2.a(foldInterval, 1);
                foldText.setText(getMonthFormat(firstDes) + "~" +
                        getMonthFormat(last) + "暂无数据");
                // The arrow text follows the fold state: the down string while folded, the up
                // string otherwise.
                angle.setText(getContext().getString(descriptor.isFold() ? R.string.jdma_angle_down : R.string.jdma_angle_up));

            }
        }
        foldLayout.setVisibility(visibility);
        // The listener is replaced on every init call, so a reused row reports its latest
        // descriptor; with a null listener a click only records the event.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.onViewPreClickedStatic(view);
                if (listener != null) {
                    listener.onFoldClicked(descriptor);
                }
            }
        });
    }

    private String getMonthFormat(MonthDescriptor descriptor) {
        return monthNameFormat.format(descriptor.getDate());
    }


    private void initViews() {
        // The view is inflated with attachToRoot false and then added explicitly; the ids below
        // are looked up under this frame, so they must exist in that layout.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.jdma_fold_month_layout, this, false);
        addView(view);
        foldText = findViewById(R.id.fold_text);
        angle = findViewById(R.id.angle);
        foldLayout = findViewById(R.id.fold_layout);
    }

}

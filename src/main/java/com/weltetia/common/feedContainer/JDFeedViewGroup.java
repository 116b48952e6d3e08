package com.weltetia.common.feedContainer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * The view of one feed card row: a card view (rounded, no elevation) whose content layout holds the
 * card's own view.
 */
public class JDFeedViewGroup extends FrameLayout {
    public final CardView cardView;
    public final FrameLayout contentLayout;

    public JDFeedViewGroup(@NonNull Context context) {
        super(context);
        cardView = new CardView(context);
        cardView.setCardElevation(0f);
        cardView.setCardBackgroundColor(0);
        addView(cardView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(context);
        cardView.addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

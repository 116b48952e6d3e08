package com.weltetia.common.unification.navigationbar.newbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.common.DpiUtil;
import com.weltetia.common.R;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;

/**
 * One tab of the bottom navigation bar: icon over label. A tab may carry a guide animation
 * (its type, -100 for none) that is shown until the guide state is changed.
 */
public class NavigationButton extends LinearLayout {
    public static final int NO_TAB_GUIDE = -100;
    public static final int GUIDE_STATE_SHOWING = 0;
    public static final int GUIDE_STATE_DONE = 1;

    private final int navigationId;
    private final NavigationInfo navigationInfo;
    private final ImageView iconView;
    private final TextView labelView;
    private boolean defaultIcon = true;
    private int tabGuideType = NO_TAB_GUIDE;
    private int tabGuideState = GUIDE_STATE_DONE;

    public NavigationButton(Context context, int navigationId, String label, NavigationInfo navigationInfo) {
        super(context);
        this.navigationId = navigationId;
        this.navigationInfo = navigationInfo;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.navigation_icon_default);
        int size = DpiUtil.dip2px(context, 24);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        labelView.setText(label);
        labelView.setTextColor(context.getResources().getColorStateList(R.color.navigation_label, context.getTheme()));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getNavigationId() {
        return navigationId;
    }

    public NavigationInfo getNavigationInfo() {
        return navigationInfo;
    }

    public String getLabel() {
        return labelView.getText() == null ? "" : labelView.getText().toString();
    }

    /** True while the tab shows the app's built-in icon rather than a skin's. */
    public boolean isDefaultIcon() {
        return defaultIcon;
    }

    /** The guide animation of this tab while it is showing, else NO_TAB_GUIDE. */
    public int getTabGuideType() {
        return tabGuideState == GUIDE_STATE_SHOWING ? tabGuideType : NO_TAB_GUIDE;
    }

    /** The action run when the tab is tapped. */
    public void setButtonAction(OnClickListener action) {
        setOnClickListener(action);
    }

    /** Moves the tab guide to state (GUIDE_STATE_DONE ends it); data is the guide's payload. */
    public void changeTabGuideState(int state, Object data) {
        if (state == GUIDE_STATE_SHOWING && data instanceof Integer) {
            tabGuideType = (Integer) data;
        }
        tabGuideState = state;
    }
}

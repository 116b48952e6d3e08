package com.weltetia.app.mall.navigationbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.navigation.AppRuntimeManager;
import app.navigation.BackgroundRefreshTask;
import app.navigation.NaviBarCreateTask;
import com.jd.jdlite.home.JDLiteHomeTM;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.common.unification.navigationbar.utils.NavigationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main frame's bottom navigation bar: lays out the tab buttons it is given in one row,
 * marks the selected tab, switches to the dark immersive background and shows message badges.
 * The tab to select first comes from the "lastIndex" argument.
 */
public class JDNavigationFragment extends Fragment {
    private static final int BAR_HEIGHT_DP = 56;

    public Activity thisActivity;
    public List<NavigationButton> navigationButtons;
    /** The bar is drawn dark over immersive content. */
    public boolean immersive;
    public FrameLayout navigationBarView;
    public LinearLayout buttonContainer;
    /** The bar's background image, under the buttons. */
    public BottomCropImage bottomImage;
    private int currentIndex;
    private final Map<NavigationButton, TextView> badges = new HashMap<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        thisActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        thisActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments();
        currentIndex = args == null ? 0 : args.getInt("lastIndex", 0);
        navigationBarView = new FrameLayout(context);
        badges.clear();
        navigationBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, BAR_HEIGHT_DP)));
        bottomImage = new BottomCropImage(context);
        navigationBarView.addView(bottomImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        navigationBarView.addView(buttonContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyImmersive(immersive);
        if (navigationButtons != null) {
            initNavigation(null, false, false);
        } else {
            // The buttons are built for the current mode; the handler lays them out once they exist.
            new NaviBarCreateTask(AppRuntimeManager.getInstance(), context, NavigationBarUtil.getCurrentMode(), bottomImage,
                    new NavigationBtnCreatedHandler(this, null, false, "JDNavigationFragment", currentIndex == 0), false).run();
        }
        return navigationBarView;
    }

    /** Lays out navigationButtons, one equal share of the row each, and selects the current tab. */
    public void initNavigation(String navTag, boolean flag, boolean fromCreatedCallback) {
        if (buttonContainer == null || navigationButtons == null) {
            return;
        }
        buttonContainer.removeAllViews();
        for (NavigationButton button : navigationButtons) {
            if (button.getParent() instanceof ViewGroup) {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            buttonContainer.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(currentIndex);
    }

    /**
     * Marks the tab at index selected and the others not, and shows the home tab's page when it is the home tab;
     * an index outside the bar is ignored.
     */
    public void selectTab(int index) {
        if (navigationButtons == null || index < 0 || index >= navigationButtons.size()) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < navigationButtons.size(); i++) {
            navigationButtons.get(i).setSelected(i == index);
        }
        if (NavigationUtils.isHomeTab(navigationButtons.get(index).getNavigationId())) {
            JDLiteHomeTM home = new JDLiteHomeTM();
            home.prepare();
            home.showFragment();
        }
    }

    public void applyImmersive(boolean on) {
        immersive = on;
        if (navigationBarView != null) {
            navigationBarView.setBackgroundColor(on ? Color.BLACK : Color.WHITE);
        }
        // The default background image follows immersion (BackgroundRefreshTask reads it).
        if (bottomImage != null && NavigationBase.getInstance().isUseDefaultBg) {
            new BackgroundRefreshTask(AppRuntimeManager.getInstance(), bottomImage, bottomImage.getContext()).run();
        }
    }

    /**
     * Badge on a tab: state 1 shows num (99+ above 99), 0 a plain red dot, -1 hides the badge.
     */
    public void updateMessageBadge(int state, int num, NavigationButton button) {
        if (navigationBarView == null || button == null) {
            return;
        }
        TextView badge = badges.get(button);
        if (state < 0) {
            if (badge != null) {
                badge.setVisibility(View.GONE);
            }
            return;
        }
        Context context = navigationBarView.getContext();
        if (badge == null) {
            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.RED);
            bg.setCornerRadius(dp(context, 8));
            badge.setBackground(bg);
            navigationBarView.addView(badge);
            badges.put(button, badge);
        }
        boolean dot = state == 0;
        badge.setText(dot ? "" : num > 99 ? "99+" : String.valueOf(num));
        int size = dp(context, dot ? 8 : 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dot ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size);
        lp.leftMargin = button.getLeft() + button.getWidth() / 2 + dp(context, 6);
        lp.topMargin = dp(context, 4);
        badge.setMinWidth(size);
        badge.setLayoutParams(lp);
        badge.setVisibility(View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

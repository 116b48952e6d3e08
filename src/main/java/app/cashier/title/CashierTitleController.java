/*
 * Builds the cashier page title bar from a themable view supplied through DependInitializer and
 * places it in the page's title container. initView creates the view and applies the back icon,
 * status-bar hint, title text, back click listener and theme. It then scales two text sizes, swaps
 * the view into the container and registers this object for theme changes. onThemeChange reloads
 * the theme on the same view, and onDestroy empties the container and unregisters. Each theming
 * step fetches the IThemeTitle again and skips itself when that lookup returns null.
 */
package app.cashier.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aura.config.CashierHelper;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.IThemeTitle;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleChangeEventCreator;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeEvent;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeListener;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayTitle;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

public final class CashierTitleController implements ICashierPayTitle, ITitleThemeChangeListener {

    public final CashierPayActivity activity;
    public ViewGroup titleContainer;
    public View titleView;
    public ITitleThemeChangeEvent themeChangeEvent;

    public CashierTitleController(CashierPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void initView(Window win) {
        CashierPayActivity act = activity;

        ITitleChangeEventCreator changeEventCreator = DependInitializer.getTitleChangeEventCreator();
        // Left null when no creator is available, which later skips both registration here and
        // unregistration in onDestroy.
        if (changeEventCreator != null) themeChangeEvent = changeEventCreator.instanceTitleThemeChangeEvent();

        IThemeTitle themeTitle = DependInitializer.getThemeTitle();
        // The view exists only when both the theme provider and the activity are present, so later
        // blocks guarded by titleView != null can use act without their own check.
        titleView = (themeTitle != null && act != null) ? themeTitle.instanceTitleView(act) : null;

        titleContainer = win.findViewById(R.id.lib_cashier_pay_title_root);

        if (titleView != null) {
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            View backView = titleView;
            IThemeTitle backTheme = DependInitializer.getThemeTitle();
            if (backView != null && backTheme != null) backTheme.setLeft1BackDrawableId(backView);

            View statusBarView = titleView;
            IThemeTitle statusBarTheme = DependInitializer.getThemeTitle();
            if (statusBarView != null && statusBarTheme != null) statusBarTheme.setStatusBarHint(statusBarView, true);

            View textView = titleView;
            String titleStr = act.getString(R.string.JDBC_cashier_title);
            IThemeTitle textTheme = DependInitializer.getThemeTitle();
            if (textTheme != null && textView != null) textTheme.setTitleText(textView, titleStr);

            View clickView = titleView;
            BackClickListener listener = new BackClickListener(this);
            IThemeTitle clickTheme = DependInitializer.getThemeTitle();
            if (clickTheme != null) clickTheme.setLeftIv1ClickListener(clickView, listener);

            View themeLoadView = titleView;
            IThemeTitle loadTheme = DependInitializer.getThemeTitle();
            if (loadTheme != null) loadTheme.loadTheme(themeLoadView);
        }

        if (titleView != null) {
            IThemeTitle titleTheme = DependInitializer.getThemeTitle();
            TextView titleTextView = titleTheme != null ? titleTheme.getTitleView(titleView) : null;
            // The current pixel size is read back and passed with the activity to
            // CashierHelper.scaleTextSize, so the result builds on whatever size the theme just
            // applied.
            if (titleTextView != null) titleTextView.setTextSize(CashierHelper.scaleTextSize(titleTextView.getTextSize(), act));
        }

        View rightView = titleView;
        IThemeTitle rightTheme = DependInitializer.getThemeTitle();
        // If either the view or the theme lookup is null, the right-hand text keeps its size.
        TextView rightTv = (rightTheme == null || rightView == null) ? null : rightTheme.getRightTv1TextView(rightView);
        if (rightTv != null) rightTv.setTextSize(CashierHelper.scaleTextSize(rightTv.getTextSize(), act));

        if (titleContainer != null && titleView != null) {
            // Clearing first stops a second initView call from leaving two title views in the
            // container.
            titleContainer.removeAllViews();
            titleContainer.addView(titleView);
        }

        // Registers even when no title view was built; in that case onThemeChange does nothing,
        // because titleView is null.
        if (themeChangeEvent != null) themeChangeEvent.registerTitleThemeChangeEvent(this);
    }

    @Override
    public final void onDestroy() {
        if (titleContainer != null) {
            titleContainer.removeAllViews();
            titleContainer = null;
        }
        if (titleView != null) titleView = null;
        if (themeChangeEvent != null) themeChangeEvent.unRegisterTitleThemeChangeEvent(this);
    }

    @Override
    public final void onThemeChange(boolean isThemeChange, String themeName) {
        // The arguments are not used: any notification reloads the theme on the existing view, and
        // after onDestroy has nulled the field this does nothing.
        if (titleView != null) {
            IThemeTitle themeTitle = DependInitializer.getThemeTitle();
            if (themeTitle != null) themeTitle.loadTheme(titleView);
        }
    }
}

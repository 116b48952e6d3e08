/*
 * Shows a looping Lottie loading animation from a bundled JSON asset, loaded in every constructor,
 * with load failures reported as loading widget exceptions rather than thrown. Each constructor
 * also queries the global theme controller for a custom theme and discards the result. The
 * theme-change callback does nothing.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.lib.un.global.GlobalThemeController;
import com.jd.lib.un.global.IThemeChange;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.widget.UnLottieAnimationView;

import app.stats.MtaReporter;
import app.stats.WidgetType;

public class JDLottieLoading extends UnLottieAnimationView implements IThemeChange {

    /**
     * Asset name passed to setAnimation in loadAnimation.
     */
    public final String animationPath = "base_widget_loading.json";

    public JDLottieLoading(Context context) {
        super(context);
        loadAnimation();
        GlobalThemeController.newInstance().isCustomTheme();
    }

    /**
     * Sets the animation and turns looping on, so it repeats until stopped.
     */
    public final void loadAnimation() {
        try {
            setAnimation(animationPath);
            loop(true);
        } catch (Exception e) {
            MtaReporter.reportWidgetException(new UnWidgetException(WidgetType.LOADING, e.getMessage(), e));
        }
    }

    public JDLottieLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimation();
        GlobalThemeController.newInstance().isCustomTheme();
    }

    public JDLottieLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAnimation();
        GlobalThemeController.newInstance().isCustomTheme();
    }

    @Override
    public final void customTheme() {

    }

}

/*
 * Forwards centre-view and light-style questions about a title view to the theme title that
 * NorteNorImplManager currently holds, looked up afresh on every call.
 */
package app.json;

import android.view.View;

import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle;

/**
 * The pay-complete title's centre view and style, asked of the registered theme title.
 */
public final class ThemeTitleUtil {

    private ThemeTitleUtil() {
    }

    public static View getCenterView(View titleView) {
        IThemeTitle themeTitle = NorteNorImplManager.getThemeTitle();
        // Null when no theme title is registered or the view is null, so callers must check the
        // result.
        return themeTitle == null || titleView == null ? null : themeTitle.getCenterView(titleView);
    }

    public static boolean isLightStyle(View titleView) {
        IThemeTitle themeTitle = NorteNorImplManager.getThemeTitle();
        return themeTitle != null && titleView != null && themeTitle.isLightStyle(titleView);
    }
}

/*
 * Connects the checkout title's theme-change protocol to ThemeTitleHelper by wrapping the given
 * listener in a ThemeChangeForwarder, which is registered under the key CHECKOUT.
 */
package checkout.titletheme;

import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeEvent;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeListener;
import com.weltetia.common.unification.title.theme.ThemeTitleHelper;

/**
 * 主题监听事件
 */
public final class CheckoutTitleThemeEvent implements ITitleThemeChangeEvent {
    public ThemeChangeForwarder themeListener;

    @Override
    public final void registerTitleThemeChangeEvent(ITitleThemeChangeListener listener) {
        // An existing forwarder is reused, so a second register call keeps the first listener and
        // ignores the new one until unregister clears it.
        if (themeListener == null) {
            ThemeChangeForwarder forwarder = new ThemeChangeForwarder();
            forwarder.listener = listener;
            themeListener = forwarder;
        }
        ThemeTitleHelper.setThemeTitleChangeListener("CHECKOUT", themeListener);
    }

    @Override
    public final void unRegisterTitleThemeChangeEvent(ITitleThemeChangeListener listener) {
        ThemeTitleHelper.removeThemeTitleChangeListener(themeListener);
        if (themeListener != null) {
            themeListener.listener = null;
            themeListener = null;
        }
    }
}

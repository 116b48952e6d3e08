/*
 * Passes each theme change from ThemeTitleHelper on to the title listener it holds, and ignores
 * changes once that listener has been cleared to null.
 */
package checkout.titletheme;

import com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeListener;
import com.weltetia.common.unification.title.theme.IThemeChangeListener;

public final class ThemeChangeForwarder implements IThemeChangeListener {
	public ITitleThemeChangeListener listener;

	@Override
	public final void onThemeChange(boolean isAlreadyBlack, String theme) {
		ITitleThemeChangeListener listener = this.listener;
		if (null != listener) {
			listener.onThemeChange(isAlreadyBlack, theme);
		}
	}
}

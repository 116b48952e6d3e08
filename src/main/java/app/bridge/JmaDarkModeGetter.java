package app.bridge;

import com.weltetia.common.utils.DeepDarkChangeManager;

/** Tells the security module whether the app shows its dark mode (UI mode 1). */
public final class JmaDarkModeGetter {
    public boolean isDarkMode() {
        return DeepDarkChangeManager.getInstance().getUIMode() == 1;
    }
}

package ui;

import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.JdSdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Applies the app's theme state (dark mode) once the shell is up; runs once per process.
 */
public final class ThemeInitializer {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        DeepDarkChangeManager.getInstance().handleUIModeConfiguration(
                JdSdk.getInstance().getApplicationContext().getResources().getConfiguration());
    }
}

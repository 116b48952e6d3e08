package track;

import app.aura.config.MtaBridge;

/** Records which fingerprint screen (scene) was shown. */
public final class Analytics {

    public static void recordScene(String scene) {
        MtaBridge.logDebug("FidoScene", scene);
    }
}

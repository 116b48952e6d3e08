package update;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set when the update check must not run at startup (e.g. a start from a deeplink that shows its
 * own page first).
 */
public final class UpdateCheckGate {
    public static final AtomicBoolean skipStartupCheck = new AtomicBoolean(false);
}

package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the safe-box process: the base process setup only.
 */
public final class SafeBoxProcessInit extends BaseProcessInit {
}

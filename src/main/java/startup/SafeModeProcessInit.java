package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the safe-mode process: the base process setup only.
 */
public final class SafeModeProcessInit extends BaseProcessInit {
}

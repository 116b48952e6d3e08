package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the safe (LanvaLor) process: the base process setup only.
 */
public final class SafeProcessInit extends BaseProcessInit {
}

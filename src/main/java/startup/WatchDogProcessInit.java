package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the watchdog process: the base process setup only.
 */
public final class WatchDogProcessInit extends BaseProcessInit {
}

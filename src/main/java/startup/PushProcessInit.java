package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the push process: the base process setup only.
 */
public final class PushProcessInit extends BaseProcessInit {
}

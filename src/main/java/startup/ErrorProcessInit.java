package startup;

import app.startup.BaseProcessInit;

/**
 * Lifecycle of the error-report process: the base process setup only.
 */
public final class ErrorProcessInit extends BaseProcessInit {
}

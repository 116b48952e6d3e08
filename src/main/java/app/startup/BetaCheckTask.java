/*
 * Performs the beta-configuration check when run, and logs any Throwable through StartupHelper's
 * logger instead of letting it escape.
 */
package app.startup;

import com.weltetia.jdsdk.config.Configuration;

public final class BetaCheckTask implements Runnable {

    @Override
    public void run() {
        try {
            Configuration.isBeta();
        } catch (Throwable t) {
            StartupHelper.logger.e(t);
        }
    }
}

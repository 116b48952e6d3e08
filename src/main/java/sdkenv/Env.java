package sdkenv;

import risk.RiskRequestClient;

/** The risk SDK's environment name, the one its requests are sent to. */
public final class Env {
    private static final Env INSTANCE = new Env();

    public static Env getInstance() {
        return INSTANCE;
    }

    public String getSdkEnv() {
        return RiskRequestClient.getEnvName();
    }
}

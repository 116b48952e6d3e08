package bridge;

import java.util.HashMap;

/**
 * Intent fields that a bridged intent may not carry, keyed by extra name, with the reason as the
 * value. The map starts empty; the host adds fields it forbids.
 */
public final class IntentConfig {

    public static final HashMap<String, String> stringMap = new HashMap<>();

    private IntentConfig() {
    }
}

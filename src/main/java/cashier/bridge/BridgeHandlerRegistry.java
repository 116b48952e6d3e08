package cashier.bridge;

import java.util.HashMap;

/** The commands a cashier floor's card can call, by method name. */
public final class BridgeHandlerRegistry {
    public final HashMap<String, BridgeCommand> commands = new HashMap<>();
}

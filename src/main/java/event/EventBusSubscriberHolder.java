package event;

import app.navigation.MessageRedDotListener;

/**
 * Holds the main frame's EventBus subscriber, the message badge listener of the bottom bar: the
 * main frame registers it while it is started.
 */
public final class EventBusSubscriberHolder {

    private static final MessageRedDotListener INSTANCE = new MessageRedDotListener();

    public static MessageRedDotListener getInstance() {
        return INSTANCE;
    }
}

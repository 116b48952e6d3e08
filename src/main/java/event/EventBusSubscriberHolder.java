package event;

import android.util.Log;

/**
 * The main frame's EventBus subscriber: registered while the main frame is started, it logs the
 * events posted on the bus.
 */
public final class EventBusSubscriberHolder {

    private static final EventBusSubscriberHolder INSTANCE = new EventBusSubscriberHolder();

    public static EventBusSubscriberHolder getInstance() {
        return INSTANCE;
    }

    public void onEventMainThread(Object event) {
        if (Log.isLoggable("MainFrameEvent", Log.DEBUG)) {
            Log.d("MainFrameEvent", String.valueOf(event));
        }
    }
}

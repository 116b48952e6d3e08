/*
 * Serializable wrapper around one event-level integer, with no-arg and value constructors.
 */
package app.log;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class EventLevel {

    private int eventLevel;

    public EventLevel() {}

    public final int getEventLevel() {
        return eventLevel;
    }

    public EventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }
}

package event;

import java.util.HashMap;

/** The key-value params of one report event. */
public class EventParams extends HashMap<String, String> {
}

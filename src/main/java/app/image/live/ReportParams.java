/*
 * Plain holders for a raw parameter map and for a single key/value pair.
 */
package app.image.live;

import java.util.HashMap;

public final class ReportParams {

    public HashMap params;

    public static final class KeyValue {
        public String key;
        public String value;
    }
}

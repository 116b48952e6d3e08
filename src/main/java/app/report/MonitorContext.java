package app.report;

import java.util.HashMap;

/**
 * Where the performance monitors hand a finished report (its fields by name) to be sent.
 */
public interface MonitorContext {
    void report(HashMap<String, String> report);
}

/*
 * Receives trace events as LogConfig objects.
 */
package welnodex;

import app.log.LogConfig;

public interface TraceListener {

    void onEvent(LogConfig log);
}

/*
 * Implements JDKVLogger and declares no members of its own.
 */
package app.diagnostics;

import com.jd.sdk.kv.JDKVLogger;

public final class ErrorReporter$Logger implements JDKVLogger {
}

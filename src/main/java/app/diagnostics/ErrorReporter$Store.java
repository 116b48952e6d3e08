/*
 * Subclass of ConfigCallback that adds no members and overrides nothing.
 */
package app.diagnostics;

import com.jd.sdk.kv.ConfigCallback;

public final class ErrorReporter$Store extends ConfigCallback {
}

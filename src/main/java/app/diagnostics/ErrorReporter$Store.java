package app.diagnostics;

/**
 * Adds nothing to ConfigCallback; ErrorReporter.getStore creates one per reporter.
 */
public final class ErrorReporter$Store extends ConfigCallback {
}

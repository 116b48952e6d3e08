package app.tn.visibility;

/**
 * Visibility bookkeeping of a TN page list, made with the list's ScrollEventListener.
 */
public final class VisibilityTracker {
}

package share.listener;

/**
 * Callback of the share screen's poster card (its right-hand action).
 */
public interface ShareCallback {
}

package share.listener;

/**
 * Listener of the share screen's poster card (its left-hand action).
 */
public interface ShareListener {
}

package tasks;

/**
 * An action posted to run later.
 */
public interface DeferredAction {
    void perform();
}

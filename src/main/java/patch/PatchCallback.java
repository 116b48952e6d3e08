package patch;

/**
 * A hotfix patch event handed to the reporter.
 */
public interface PatchCallback {
}

/*
 * Holds one animation-end callback in a volatile field, so writes are visible across threads.
 */
package app.camera;

public final class CallbackHolder {
	public volatile AnimatedDrawableEndCallback callback;
}

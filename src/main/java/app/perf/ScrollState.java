/*
 * Singleton holding whether a scroll was seen, and its listener.
 */
package app.perf;

public final class ScrollState {
   public static final ScrollState INSTANCE = new ScrollState();
   public boolean scrolled = false;
   public ScrollListener listener;
}

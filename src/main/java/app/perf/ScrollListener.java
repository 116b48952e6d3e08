/*
 * Marks the shared ScrollState as scrolled whenever the observed view tree scrolls.
 */
package app.perf;

import android.view.ViewTreeObserver;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
   @Override
   public final void onScrollChanged() {
      ScrollState.INSTANCE.scrolled = true;
   }
}

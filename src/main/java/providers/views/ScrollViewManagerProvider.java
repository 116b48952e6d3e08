/*
 * Provider that builds a new scroll view manager every time get() runs.
 */
package providers.views;

import com.zenvevik.core.react.views.scroll.ReactScrollViewManager;

import javax.inject.Provider;

public final class ScrollViewManagerProvider implements Provider {
  @Override
  public final Object get() {
    return new ReactScrollViewManager();
  }
}

/*
 * Provider whose get() creates a new TDTextViewManager on each call.
 */
package providers.views;

import com.zenvevik.core.react.views.text.TDTextViewManager;

import javax.inject.Provider;

public final class TDTextViewManagerProvider implements Provider {
  @Override
  public final Object get() {
    return new TDTextViewManager();
  }
}

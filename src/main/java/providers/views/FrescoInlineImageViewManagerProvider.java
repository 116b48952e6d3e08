/*
 * Provider whose get() returns a new inline image view manager for text, a separate instance per
 * call.
 */
package providers.views;

import com.zenvevik.core.react.views.text.frescosupport.FrescoBasedReactTextInlineImageViewManager;

import javax.inject.Provider;

public final class FrescoInlineImageViewManagerProvider implements Provider {
  @Override
  public final Object get() {
    return new FrescoBasedReactTextInlineImageViewManager();
  }
}

/*
 * Holds the layer config, both callbacks, the activity and the container from construction. When
 * invoked with the Boolean render outcome, it passes all of them, plus that flag, to
 * XViewRenderer.onPrepareFinished. This lets a one-argument completion callback resume the
 * renderer's prepare step with its original context.
 */
package app.xview.layer;

import android.app.Activity;

import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.v3.model.LayerConfig;
import com.weltetia.common.XView2.v3.render.impl.XViewRenderer;

import kotlin.jvm.functions.Function1;

public final class ViewRenderCallback implements Function1 {
   public final LayerConfig layerConfig;
   public final IXViewCallBack callback;
   public final ConfigCallback configCallback;
   public final Activity activity;
   public final XViewContainer container;

   public ViewRenderCallback(
           LayerConfig layerConfig, IXViewCallBack callback, ConfigCallback configCallback, Activity activity,
           XViewContainer container) {
      this.layerConfig = layerConfig;
      this.callback = callback;
      this.configCallback = configCallback;
      this.activity = activity;
      this.container = container;
   }

   @Override
   public final Object invoke(Object value) {
      // The value must be a non-null Boolean; null would fail on unboxing.
      boolean rendered = (Boolean) value;
      XViewRenderer.onPrepareFinished(layerConfig, callback, configCallback, activity, container, rendered);
      return kotlin.Unit.INSTANCE;
   }
}

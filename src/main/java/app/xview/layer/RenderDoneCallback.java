/*
 * A no-argument function that runs the source container's drag-dismiss action, if one is set.
 */
package app.xview.layer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.weltetia.common.XView2.v3.render.impl.LayerContainerView;

public final class RenderDoneCallback implements Function0 {
   public final LayerContainerView source;

   public RenderDoneCallback(LayerContainerView source) {
      this.source = source;
   }

   @Override
   public final Object invoke() {
      // The action is read at call time, so one set after construction still runs.
      Function0<Unit> onDragDismiss = this.source.getOnDragDismiss();
      if (onDragDismiss != null) {
         onDragDismiss.invoke();
      }

      return Unit.INSTANCE;
   }
}

/*
 * Adapts a one-argument function call that carries an Integer error code into
 * ConfigCallback.onError.
 */
package app.xview.layer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorCodeCallback implements Function1 {
   public final ConfigCallback configCallback;

   public ErrorCodeCallback(ConfigCallback configCallback) {
      this.configCallback = configCallback;
   }

   @Override
   public final Object invoke(Object value) {
      // A null value would fail on unboxing, so callers must pass a non-null Integer.
      int errorCode = (Integer) value;
      configCallback.onError(errorCode);
      return Unit.INSTANCE;
   }
}

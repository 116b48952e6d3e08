/*
 * Sets how a StaticLayout builder resolves text direction, using the given heuristic.
 */
package app.perf;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public final class TextLayoutUtils {
   public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
      builder.setTextDirection(heuristic);
   }
}

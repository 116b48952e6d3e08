/*
 * Looks up an x, y offset pair from configured JSON, by activity and fragment class names or,
 * without a fragment, by type, falling back to 0.6 and 0.8.
 */
package app.perf;

import android.util.Pair;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public final class FragmentOffsets {

   /**
    * Maps an activity class name to a JSONObject keyed by fragment class name.
    */
   public static HashMap activityOffsets;
   public static int maxCount = 30;
   public static final HashSet ignoredNames = new HashSet();
   public static final HashSet seenNames = new HashSet();
   /**
    * Maps a type string to a JSONObject holding x and y as strings.
    */
   public static ArrayMap defaultOffsets = null;

   public static Pair<Float, Float> getOffset(Fragment fragment, String type) {
      float x = 0.6F;
      float y = 0.8F;
      if (fragment == null) {
         try {
            if (defaultOffsets != null) {
               JSONObject item = (JSONObject)defaultOffsets.get(type);
               if (item != null) {
                  x = Float.parseFloat(item.optString("x", "0.6"));
                  y = Float.parseFloat(item.optString("y", "0.8"));
               }
            }
         } catch (Exception ignored) {
         }
      } else {
         try {
            String activityClassName = fragment.getActivity().getClass().getName();
            String fragmentClassName = fragment.getClass().getName();
            if (activityOffsets != null) {
               JSONObject object = (JSONObject)activityOffsets.get(activityClassName);
               if (object != null) {
                  // getJSONObject throws for an unknown fragment name, which the catch turns into
                  // the defaults; a fragment without an activity fails the same way.
                  JSONObject item = object.getJSONObject(fragmentClassName);
                  if (item != null) {
                     x = Float.parseFloat(item.optString("x", "0.6"));
                     // If x parses but y does not, x keeps its parsed value and y stays 0.8; the
                     // same holds in the type branch.
                     y = Float.parseFloat(item.optString("y", "0.8"));
                  }
               }
            }
         } catch (Exception ignored) {
         }
      }
      return new Pair<>(x, y);
   }
}

/*
 * Collects the views to check under a root, and tells whether a drawable is one of the supported
 * kinds.
 */
package app.perf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewUtils {
   /**
    * Descends through view groups until it reaches a group tagged "apm_valid_view" or
    * "apm_invalid_view", or a view that is not a group; those are added and their subtrees are not
    * entered. Untagged groups are never added themselves, only what lies under them.
    */
   public static void collectValidViews(View view, ArrayList<View> result) {
      if (view instanceof ViewGroup) {
         ViewGroup vg = (ViewGroup)view;
         // tag key used to mark views for the check
         Object tag = view.getTag(-1717986919);
         // The plain tag is the fallback when the keyed tag is unset.
         if (tag == null) {
            tag = view.getTag();
         }

         Object object = tag;
         int count = vg.getChildCount();
         if (!"apm_valid_view".equals(object) && !"apm_invalid_view".equals(object)) {
            for(int i = 0; i < count; ++i) {
               collectValidViews(vg.getChildAt(i), result);
            }
            return;
         }
      }

      result.add(view);
   }

   public static boolean isSupportedDrawable(Drawable d) {
      // instanceof also accepts subclasses of the listed types, while the icon-font class must
      // match by exact name.
      return d != null && (d instanceof BitmapDrawable || d instanceof NinePatchDrawable || d instanceof AnimationDrawable || d instanceof ShapeDrawable || d instanceof PictureDrawable || TextUtils.equals("com.weltetia.wireless.iconfont.IconDrawable", d.getClass().getName()));
   }
}

/*
 * Base fragment that sizes views, text and margins from unscaled integers, choosing scaleCompact
 * or scaleLarge through FileChecksum.isCompactScreen on every call. Subclasses implement
 * applyLayout using these static helpers. onConfigurationChanged stores a freshly measured screen
 * width and height in FileChecksum's static fields and then reruns applyLayout. Each sizing helper
 * writes its params back with setLayoutParams so the change takes effect.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.n;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dortanor2.FileChecksum;

public abstract class ResponsiveFragment extends Fragment
{
  // Uses the same scaled value for width and height; negative layout constants pass through unchanged.
  public static void setViewSize(FragmentActivity context, View view, int width)
  {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (FileChecksum.isCompactScreen(context))
    {
      params.width = (width >= 0 ? FileChecksum.scaleCompact(context, width) : width);
      // width is overwritten with its scaled value so the height assignment below reuses it;
      // without this the height would receive the raw, unscaled number.
      width = (width >= 0 ? FileChecksum.scaleCompact(context, width) : width);
    }
    else
    {
      params.width = (width >=0 ? FileChecksum.scaleLarge(context, width) : width);
      width = (width >= 0 ? FileChecksum.scaleLarge(context, width) : width);
    }
    params.height = (width);
    view.setLayoutParams(params);
  }

  /**
   * Unlike setViewSize, width and height are scaled independently, and each is kept as is when
   * negative (for example MATCH_PARENT, -1, or WRAP_CONTENT, -2).
   */
  public static void setViewSizeWithWidth(FragmentActivity context, View view, int width, int height)
  {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (FileChecksum.isCompactScreen(context))
    {
      params.width = (width >= 0 ? FileChecksum.scaleCompact(context, width) : width);
      height = (height >= 0 ? FileChecksum.scaleCompact(context, height) : height);
    }
    else
    {
      params.width = (width >= 0 ? FileChecksum.scaleLarge(context, width) : width);
      height = (height >= 0 ? FileChecksum.scaleLarge(context, height) : height);
    }
    params.height = (height);
    view.setLayoutParams(params);
  }

  public static void setTextSizeDp(FragmentActivity context, TextView view, int px)
  {
    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled result is applied as raw pixels and is
    // not scaled again by the system font size.
    view.setTextSize(0, FileChecksum.isCompactScreen(context) ? FileChecksum.scaleCompact(context, px) : FileChecksum.scaleLarge(context, px));
  }

  // Sets the scaled top margin and clears the other margins; only RelativeLayout and LinearLayout params are handled.
  public static void setMarginsDp(FragmentActivity context, View view, int top)
  {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // The check compares exact classes, so a subclass of either params type gets no margins,
    // though the params are still reapplied at the end; the RelativeLayout right margin is set
    // through a MarginLayoutParams cast, which writes the same field.
    if (params.getClass().equals(RelativeLayout.LayoutParams.class))
    {
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)params;
      if (FileChecksum.isCompactScreen(context))
      {
        params1.topMargin = FileChecksum.scaleCompact(context, top);
        params1.bottomMargin = FileChecksum.scaleCompact(context, 0);
        params1.leftMargin = FileChecksum.scaleCompact(context, 0);
        ((ViewGroup.MarginLayoutParams)params1).rightMargin = FileChecksum.scaleCompact(context, 0);
      }
      else
      {
        params1.topMargin = FileChecksum.scaleLarge(context, top);
        params1.bottomMargin = FileChecksum.scaleLarge(context, 0);
        params1.leftMargin = FileChecksum.scaleLarge(context, 0);
        ((ViewGroup.MarginLayoutParams)params1).rightMargin = FileChecksum.scaleLarge(context, 0);
      }
    }
    else if (params.getClass().equals(LinearLayout.LayoutParams.class))
    {
      LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)params;
      if (FileChecksum.isCompactScreen(context))
      {
        params1.topMargin = FileChecksum.scaleCompact(context, top);
        params1.bottomMargin = FileChecksum.scaleCompact(context, 0);
        params1.leftMargin = FileChecksum.scaleCompact(context, 0);
        params1.rightMargin = FileChecksum.scaleCompact(context, 0);
      }
      else
      {
        params1.topMargin = FileChecksum.scaleLarge(context, top);
        params1.bottomMargin = FileChecksum.scaleLarge(context, 0);
        params1.leftMargin = FileChecksum.scaleLarge(context, 0);
        params1.rightMargin = FileChecksum.scaleLarge(context, 0);
      }
    }
    view.setLayoutParams(params);
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    FragmentActivity activity = getActivity();
    // getActivity returns null once the fragment is detached; in that case the screen size is not
    // refreshed and no layout pass runs.
    if (activity != null)
    {
      // Both sizes are stored before applyLayout, so the subclass's scaling calls run only after
      // the shared values are updated.
      FileChecksum.screenWidth = FileChecksum.measureScreenWidth(activity);
      FileChecksum.screenHeight = FileChecksum.measureScreenHeight(activity);
      applyLayout(activity);
    }
  }

  /**
   * Called after each configuration change with the host activity; implementations resize their
   * views through the static helpers above.
   */
  public abstract void applyLayout(FragmentActivity paramActivity);
}

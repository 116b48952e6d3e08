/*
 * Provides the shared base that turns parsed JSON view descriptions into Android views and keeps
 * them updated. parseProps parses data and registers a per-view command holder in mCommonCommand,
 * keyed by the view tag or custom view name. createView then builds the view, stamps those same
 * keys as view tags and applies the first update. updateData applies common events, styles and
 * accessibility attributes, then subclass properties, and resets or queues transforms.
 * filterCommand and selfDestroy later use the stamped tags to find that holder again.
 */
package com.jd.silk.base.manager;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.view.image.TNImage;
import com.jd.silk.view.lottie.TNLottieView;
import com.jd.silk.view.rich.TNRichText;
import com.jd.silk.view.text.TNTextView;
import com.jd.silk.view.textinput.TNTextInput;
import com.jd.silk.view.viewgroup.TNViewGroup;
import com.jd.silk.view.viewpager.TNViewPager;
import com.jd.taronative.R;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TNJSONUtils;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.tracker.EventCollector;

import java.util.HashMap;

import uiutil.TransformUtils;
import uiutil.ViewTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TNViewManager<T extends View, P extends BaseViewProperty> {

  private static final String ACCESSIBILITY_HIDDEN_TRUE = "true";

  private static final String ACCESSIBILITY_HIDDEN_FALSE = "false";

  private static final String ACCESSIBILITY_HIDDEN_ALL = "hidden-all";

  /**
   * Keyed by String.valueOf(viewTag) for ordinary views or by custom view name, so a view tagged
   * with Long 12 matches key "12".
   */
  private HashMap<String, ViewCommandHolder> mCommonCommand = new HashMap<>();

  @NonNull
  public abstract int getCode();

  @NonNull
  public abstract T createViewInstance(@NonNull TNContext context, P property);

  public abstract P parseData(TNContext context, JSONObject property);

  public abstract void updateSize(TNContext context, T t, int left, int top, int right,
      int bottom, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

  /**
   * Defaults to updateSize; subclasses override to add layout-specific work around the size
   * update.
   */
  public void updateLayout(TNContext context, T t, int left, int top, int right, int bottom,
      int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    updateSize(context, t, left, top, right, bottom, paddingLeft, paddingTop, paddingRight,
        paddingBottom);
  }

  public abstract void receiveCommand(T view, String command, TNContext context, JSONArray array);

  /**
   * Looks up the holder by view id first, then by custom view name; only when no holder exists or
   * it returns false does the subclass receiveCommand run.
   */
  public void filterCommand(View view, String command, TNContext context, JSONArray array) {
    Object object = view.getTag(R.id.tn_view_id);
    TNCommonCommand viewHolder = mCommonCommand.get(String.valueOf(object));

    if (viewHolder == null) {
      object = view.getTag(R.id.tn_custom_view_name);
      viewHolder = mCommonCommand.get(String.valueOf(object));
    }
    boolean res;
    if (viewHolder != null) {
      res = viewHolder.handleCommand(view, command, context, array);
      if (res) {
        return;
      }
    }

    receiveCommand((T) view, command, context, array);
  }

  /**
   * Uses the same two-step key lookup as filterCommand and releases the holder's resources for
   * this view; a null view or an unregistered key does nothing.
   */
  public void selfDestroy(View view) {
    if (view == null) return;
    Object object = view.getTag(R.id.tn_view_id);
    ViewCommandHolder viewHolder = mCommonCommand.get(String.valueOf(object));
    if (viewHolder == null) {
      object = view.getTag(R.id.tn_custom_view_name);
      viewHolder = mCommonCommand.get(String.valueOf(object));
    }
    if (viewHolder != null) {
      viewHolder.release(view);
    }
  }

  public abstract void destroy(T view);

  @NonNull
  public T createView(int viewTag, @NonNull TNContext context, @Nullable P props) {
    // Custom managers only route creation: the real manager is looked up by the custom name
    // carried in the attributes.
    if (this instanceof TNCustomViewManager) {
      T view;
      // Without props there is no custom name, so a plain TNViewGroup placeholder is returned
      // carrying only the id tag.
      if (props == null) {
        view = (T) new TNViewGroup(context);
        view.setTag(R.id.tn_view_id, Long.valueOf(viewTag));
      } else {
        String viewName = props.getAttributes().customCode;
        TNViewManager viewManager =
            ((TNCustomViewManager) this).getRealCustomViewManager(viewName);
        if (viewManager != null) {
          view = (T) viewManager.createViewInstanceWithTag(viewTag, context, props);
          view.setTag(R.id.tn_view_id, Long.valueOf(viewTag));
          viewManager.updateData(context, view, props, true);
        } else {
          // When no real manager exists for the name, a render exception is reported, a
          // TNViewGroup placeholder is used and this manager is registered under that name.
          RenderExceptionReporter.sendRenderException(context, 16, "treeOperateError",
              new Exception("custom view manager is null customCode:" + viewName));
          view = (T) new TNViewGroup(context);
          view.setTag(R.id.tn_view_id, Long.valueOf(viewTag));
          TNViewManagerRegistry.getInstance().putCustom(viewName, (TNCustomViewManager) this);
        }
        // Tagging the custom name lets filterCommand and selfDestroy reach the holder that
        // parseProps stored under that name.
        view.setTag(R.id.tn_custom_view_name, viewName);
      }
      return view;
    } else {
      // Ordinary views get the id tag before updateData so click listeners can read it when
      // posting events.
      T view = createViewInstanceWithTag(viewTag, context, props);
      view.setTag(R.id.tn_view_id, Long.valueOf(viewTag));
      if (props != null) {
        updateData(context, view, props, true);
      }
      return view;
    }
  }

  /**
   * Hook receiving the tag; the default ignores it and just calls createViewInstance.
   */
  public T createViewInstanceWithTag(int viewTag, @NonNull TNContext context, P props) {
    T view = createViewInstance(context, props);
    return view;
  }

  public P parseProps(int viewTag, TNContext context, JSONObject object) {
    P props = null;
    if (this instanceof TNCustomViewManager) {
      // Scans the pairs under key "2" and takes the second element of a two-element pair whose
      // first element is 38 as the custom view name; if several match, the last one wins.
      JSONArray styleArray = object.optJSONArray("2");
      int size = styleArray.length();
      JSONArray pair;
      int first;
      String viewName = null;
      for (int i = 0; i < size; ++i) {
        pair = styleArray.optJSONArray(i);
        if (pair != null && pair.length() == 2) {
          first = pair.optInt(0);
          if (first == 38) {
            viewName = TNJSONUtils.optString(pair.opt(1), null);
          }
        }
      }

      TNViewManager viewManager = ((TNCustomViewManager) this).getRealCustomViewManager(viewName);
      if (viewManager != null) {
        props = (P) viewManager.parseData(context, object);
        // The holder is keyed by the custom name, which createView later stores on the view as
        // tn_custom_view_name.
        mCommonCommand.put(viewName, new ViewCommandHolder());
      } else {
        RenderExceptionReporter.sendRenderException(context, 16, "treeOperateError",
            new Exception("custom view manager is null customCode:" + viewName));
      }
    } else {
      props = parseData(context, object);
      // Keyed by the tag's decimal string so it equals String.valueOf of the Long id tag
      // createView sets.
      mCommonCommand.put(String.valueOf(viewTag), new ViewCommandHolder());
    }

    return props;
  }

  public void onAfterUpdateTransaction(TNContext context, @NonNull T view, P props) {
  }

  /**
   * The event collector is always notified; click tracking is sent only when trackingInfo is
   * non-empty.
   */
  public static void reportClick(View view, String trackingInfo) {
    EventCollector.onViewPreClickedStatic(view);
    if (!TextUtils.isEmpty(trackingInfo)) {
      TaroNativeUtils.reportTrackingClick(trackingInfo);
    }
  }

  /**
   * Maps the aria-hidden string to an importance value; null or any unrecognized string yields
   * IMPORTANT_FOR_ACCESSIBILITY_AUTO, which is 0.
   */
  public static int getHidden(String aria) {
    int result;
    if (ACCESSIBILITY_HIDDEN_TRUE.equals(aria)) {
      result = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
    } else if (ACCESSIBILITY_HIDDEN_FALSE.equals(aria)) {
      result = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
    } else if (ACCESSIBILITY_HIDDEN_ALL.equals(aria)) {
      result = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
    } else {
      result = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
    }
    return result;
  }

  private void handleCommonAttributes(T view, BaseViewAttributes attributes) {
    if (attributes != null) {
      // An index of -1 means none, so the tag is cleared rather than left stale from an earlier
      // update.
      if (attributes.indexInParent != -1) {
        view.setTag(R.id.tn_view_attr_indexInParent, attributes.indexInParent);
      } else {
        view.setTag(R.id.tn_view_attr_indexInParent, null);
      }
      //ariaLabel for TNImage values aria-alt
      String ariaLabel = view instanceof TNImage && TextUtils.isEmpty(attributes.ariaLabel) ?
          attributes.ariaAlt :
          attributes.ariaLabel;
      if (!TextUtils.isEmpty(ariaLabel)) {
        view.setContentDescription(ariaLabel);
      } else {
        view.setContentDescription(null);
      }
      int hidden = getHidden(attributes.ariaHidden);
      // Zero means aria-hidden was absent or unrecognized, so only these type-specific defaults
      // apply and other views keep their current importance.
      if (hidden == 0) {
        if (view instanceof TNImage && !TextUtils.isEmpty(ariaLabel)) {
          view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
          view.setFocusable(true);
        }
        if (view instanceof TNViewPager && TextUtils.isEmpty(ariaLabel)) {
          view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
      } else {
        view.setImportantForAccessibility(hidden);
      }
      // Text stays focusable for screen readers unless explicitly hidden with "true"; "hidden-all"
      // still leaves it focusable.
      if (view instanceof TNTextView && hidden != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
        view.setFocusable(true);
      }

      view.setTag(R.id.tn_view_ref_id, attributes.refId);

      TaroNative taroNative = TaroNative.INSTANCE;
      if (taroNative.getController() != null && taroNative.getController().env != null) {
        taroNative.getController().env.setTranslateEnable(attributes.isTranslate, view);
      }
    }
  }

  private void handleCommonEvents(TNContext context, T view, BaseViewEvents events,
      boolean clickable, String trackingInfo) {
    // The load, appear and attach event ids are stored as Long tags so other code can read them
    // from the view.
    if (events != null) {
      view.setTag(R.id.tn_view_event_load, Long.valueOf(events.onLoadEventId));
      view.setTag(R.id.tn_view_event_appear, Long.valueOf(events.onAppearId));
      view.setTag(R.id.tn_view_event_attached, Long.valueOf(events.onAttachId));

      // Text inputs return before any listener changes, so their own click and long-click handling
      // is never overwritten.
      if (view instanceof TNTextInput) {
        return;
      }

      // A listener is set when there is a click event or tracking info; otherwise both listener
      // and clickability are cleared, so a reused view does not keep an old handler.
      if (clickable && (events.clickId > -1 || !TextUtils.isEmpty(trackingInfo))) {
        view.setOnClickListener((v) -> {
          reportClick(v, trackingInfo);
          if (context != null && events.clickId > -1) {
            // Reads the id tag at click time, which createView set before updateData ran.
            context.postEvent((Long) view.getTag(R.id.tn_view_id), events.clickId);
          }
        });
      } else {
        view.setOnClickListener(null);
        view.setClickable(false);
      }

      if (clickable && events.longClickId > -1) {
        view.setOnLongClickListener((v) -> {

          if (context != null) {
            context.postEvent((Long) view.getTag(R.id.tn_view_id), events.longClickId);
          }
          // Returning true consumes the long press so a normal click does not also fire.
          return true;
        });
      } else {
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
      }
    } else {
      view.setTag(R.id.tn_view_event_load, -1L);
      view.setTag(R.id.tn_view_event_appear, -1L);
      view.setTag(R.id.tn_view_event_attached, -1L);

      if (view instanceof TNTextInput) {
        return;
      }

      // With no events only tracking can apply, so the lighter ClickDispatcher in mode 0 is used
      // instead of a lambda.
      if (clickable && !TextUtils.isEmpty(trackingInfo)) {
        view.setOnClickListener(new ClickDispatcher(trackingInfo, 0));
      } else {
        view.setOnClickListener(null);
        view.setClickable(false);
      }

      view.setOnLongClickListener(null);
      view.setLongClickable(false);
    }
  }

  private void handleCommonStyles(TNContext context, T view, BaseViewStyles styles) {
    if (styles != null && context != null) {
      view.setVisibility(styles.visibility);

      // Blur is applied here only to these content views, and only when image blur is off and the
      // context supports filters.
      if (!context.isUseBlurOfImage() && (view instanceof TNTextView
          || view instanceof TNImage
          || view instanceof TNRichText
          || view instanceof TNLottieView
          || view instanceof TNTextInput)) {

        if (context.isSupportFilter()) {
          styles.setBlur(view, styles.filterBlur, context.isUseBlurRef());
        }
      }
    }
  }

  private void onBeforeUpdateTransaction(TNContext context, T view, P property) {
    BaseViewEvents events = property.getEvents();
    BaseViewAttributes attributes = property.getAttributes();
    BaseViewStyles styles = property.getStyles();

    // Lottie views and views whose pointerEvents is "box-none" never get click or long-click
    // listeners; missing attributes count as clickable.
    boolean clickable = !(view instanceof TNLottieView) && !"box-none".equals((attributes != null) ? attributes.pointerEvents : "");

    String trackingInfo = (attributes != null) ? attributes.clickInfo : null;
    handleCommonEvents(context, view, events, clickable, trackingInfo);

    handleCommonStyles(context, view, styles);

    handleCommonAttributes(view, attributes);
  }

  public void updateData(TNContext context, T t, P props, boolean isCreate) {
    if (t == null) {
      return;
    }
    // Common events, styles and attributes are applied before subclass properties so
    // updateProperties can rely on them.
    onBeforeUpdateTransaction(context, t, props);

    if (props != null) {
      updateProperties(context, t, props, isCreate);

      BaseViewStyles styles = props.getStyles();
      if (styles != null) {
        if (styles.transform != null) {
          ViewTransform.Companion transform = TransformUtils.viewTransform;
          // The transform properties are reset to identity before the view is queued, so the
          // queued transform is applied from a neutral state instead of stacking on the previous
          // one.
          t.setTranslationX(0);
          t.setTranslationY(0);
          t.setRotation(0);
          t.setRotationX(0);
          t.setRotationY(0);
          t.setScaleX(1);
          t.setScaleY(1);
          // The context's list collects pairs of view and styles for a later pass that applies the
          // transform.
          context.getTransformViewList().add(new Pair(t, props.getStyles()));
        } else {
          ViewTransform.Companion transform = TransformUtils.viewTransform;
          // Without a transform the view is still reset, so a transform from an earlier update
          // does not linger.
          t.setTranslationX(0);
          t.setTranslationY(0);
          t.setRotation(0);
          t.setRotationX(0);
          t.setRotationY(0);
          t.setScaleX(1);
          t.setScaleY(1);
        }
      }
    }
    // Runs after the properties and transforms are applied; the default hook does nothing.
    onAfterUpdateTransaction(context, t, props);
  }

  public abstract void updateProperties(TNContext context, T t, P props, boolean isCreate);
}

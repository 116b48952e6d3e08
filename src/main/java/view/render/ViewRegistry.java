/*
 * Keeps rendered views and their view managers by integer tag, routes commands to a view's manager
 * and tears down view subtrees. Each instance method that touches the maps is synchronized on the
 * registry. Removal walks a view's children depth first, from the last child to the first. It
 * clears each visited tag from all four sparse arrays and then hands the view to the view pool for
 * recycling.
 */
package view.render;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.image.pool.ViewPool;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.silk.view.list.TNRecyclerView;
import com.jd.silk.view.viewpager.TNViewPager;
import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;

import java.util.HashMap;

import org.json.JSONArray;

public final class ViewRegistry {

    public volatile boolean released = false;
    public final SparseArray<View> viewsByTag = new SparseArray<>();
    public final SparseArray<View> imageViews = new SparseArray<>();
    public final SparseArray<View> richTextViews = new SparseArray<>();
    public final SparseArray<TNViewManager> managersByTag = new SparseArray<>();

    public final HashMap<Object, Integer> objectIds = new HashMap<>();

    public int lastTag;

    /**
     * Only an attached-event id above -1 is posted; a missing id or -1 skips the event. The view
     * id tag is passed on without a check.
     */
    public static void postAttachedEvent(TNContext context, View view) {
        Long attachedEventId = (Long) view.getTag(R.id.tn_view_event_attached);
        if (attachedEventId != null && attachedEventId > -1) {
            Long viewId = (Long) view.getTag(R.id.tn_view_id);
            context.postEvent(viewId, attachedEventId);
        }
    }

    /**
     * A command for an unknown tag is dropped silently. A known view that has no manager is
     * instead reported as a render exception with code 16, and the command is not run.
     */
    @UiThread
    public final synchronized void dispatchCommand(int tag, String commandName, TNContext context, @Nullable JSONArray jsonArray) {
        View view = viewsByTag.get(tag);
        if (view == null) {
            return;
        }

        TNViewManager viewManager = getViewManager(tag);
        if (viewManager == null) {
            String errorDesc = "dispatchCommand viewManager is null , tag:" + tag + ", commandName:" + commandName;

            RenderExceptionReporter.sendRenderException(context, 16, "treeOperateError",
                    new Exception(errorDesc));
            return;
        }

        viewManager.filterCommand(view, commandName, context, jsonArray);
    }

    @UiThread
    public final synchronized void removeViewRecursively(View view) {
        // The id tag must be present; a missing tag fails when it is unboxed, with a
        // NullPointerException.
        int tag = ((Long) view.getTag(R.id.tn_view_id)).intValue();
        TNViewManager viewManager = this.managersByTag.get(tag);
        // A view whose tag has no registered manager is left as it is, children included.
        if (viewManager == null) {
            return;
        }

        int childCount;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            // Recycler and pager containers keep their own child maps, so their counts come from
            // those maps instead of from the ViewGroup.
            if (viewGroup instanceof TNRecyclerView) {
                childCount = ((TNRecyclerView) viewGroup).recyclerControl.children.size();
            } else if (viewGroup instanceof TNViewPager) {
                childCount = ((TNViewPager) viewGroup).controller.views.size();
            } else {
                childCount = viewGroup.getChildCount();
            }
            // Walks indices from last to first so that removing the current index never shifts the
            // ones still to visit; e.g. 3 children are visited as 2, 1, 0.
            while (--childCount >= 0) {
                View child = null;
                if (viewGroup instanceof TNRecyclerView) {
                    child = ((TNRecyclerView) viewGroup).recyclerControl.children.valueAt(childCount);
                } else if (viewGroup instanceof TNViewPager) {
                    // For the pager, childCount is used as a key into its map, both when reading
                    // and when removing.
                    child = ((TNViewPager) viewGroup).controller.views.get(childCount);
                } else {
                    child = viewGroup.getChildAt(childCount);
                }
                // The walk goes into a child only when it carries an id that is still registered;
                // every other child is just detached below.
                if (child != null && child.getTag(R.id.tn_view_id) != null
                        && this.viewsByTag.get(((Long) child.getTag(R.id.tn_view_id)).intValue()) != null) {
                    this.removeViewRecursively(child);
                }
                if (viewGroup instanceof TNRecyclerView) {
                    SparseArray<View> views = ((TNRecyclerView) viewGroup).recyclerControl.children;
                    // Bounds-checked against the map's current size before removal by index.
                    if (childCount >= 0 && childCount < views.size()) {
                        views.removeAt(childCount);
                    }
                } else if (viewGroup instanceof TNViewPager) {
                    SparseArray<View> views = ((TNViewPager) viewGroup).controller.views;
                    if (childCount >= 0 && childCount < views.size()) {
                        views.remove(childCount);
                    }
                } else {
                    viewGroup.removeViewAt(childCount);
                }
            }
        }

        // The tag is cleared from all four arrays only after the children are handled, and then
        // the view itself goes back to the pool.
        this.viewsByTag.remove(tag);
        this.imageViews.remove(tag);
        this.richTextViews.remove(tag);
        this.managersByTag.remove(tag);
        ViewPool.getInstance().recycle(view, true);
    }

    /**
     * Replaces any manager already stored under the same tag.
     */
    public final synchronized void registerViewManager(int tag, TNViewManager viewManager) {
        this.managersByTag.put(tag, viewManager);
    }

    public final synchronized View getView(int viewId) {
        return this.viewsByTag.get(viewId);
    }

    public final synchronized TNViewManager getViewManager(int viewId) {
        return this.managersByTag.get(viewId);
    }
}
